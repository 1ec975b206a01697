package com.aldano.gamefy.ui.widget.tagview;

/**
 * Taps on the tags of a TagContainerLayout.
 */
public interface TagClickListener {

    void onTagClick(int position, String text);

    void onTagLongClick(int position, String text);

    void onTagCrossClick(int position);

    /** Listener that only needs some of the callbacks. */
    class SimpleTagClickListener implements TagClickListener {

        @Override
        public void onTagClick(int position, String text) {
        }

        @Override
        public void onTagLongClick(int position, String text) {
        }

        @Override
        public void onTagCrossClick(int position) {
        }
    }
}
