/*
 * A serializable holder for the ordered Topic list that RichTextEditor.buildUploadData fills.
 */
package com.aldano.game.ui.view.richedit;

import com.aldano.game.server.entry.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicUploadData implements Serializable {
    public List<Topic> items = new ArrayList<>();

}
