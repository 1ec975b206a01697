package com.aldano.gamefy.ui.widget.tagview;



public interface TagClickListener {
}
