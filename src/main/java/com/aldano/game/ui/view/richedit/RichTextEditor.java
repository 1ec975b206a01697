/*
 * A scrolling editor whose content is a vertical LinearLayout of text fields and image blocks,
 * each image block a RelativeLayout holding a DataImageView and a close view. It starts with one
 * hinted text field. insertImage decodes a downscaled bitmap and splits the last focused field at
 * the cursor so the image lands between the two halves, with a fresh text field after it.
 * lastFocusedEdit is the shared anchor: the focus listener, inserts and merges update it, while
 * the keyboard calls, insertion and the emoji filter act on it. Backspace at the start of a field
 * removes a preceding image or merges into a preceding text field. buildUploadData walks the
 * children in order into Topic items.
 */
package com.aldano.game.ui.view.richedit;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.text.SimpleTextWatcher;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.util.StringUtil;

/**
 * Silences lint for NewApi and for inflating item layouts with a null parent in createEditText and
 * createImageItem.
 */
@SuppressLint({"NewApi", "InflateParams"})
public class RichTextEditor extends ScrollView {
    private static final int TEXT_MARGIN_DP = 15;
    private static final int PADDING_DP = 10;
    // upX and upY hold the last ACTION_UP position; the touch listener compares it with downX and
    // downY to tell a tap from a scroll.
    float upX;
    float upY;
    /**
     * 编辑内容上次的内容
     */
    public String previousText;
    /**
     * 容器
     */
    private LinearLayout contentLayout;
    /**
     * 布局填充
     */
    private LayoutInflater inflater;
    /**
     * 插入图片的布局动画
     */
    private LayoutTransition layoutTransition;
    /**
     * 最后获取焦点的编辑框
     */
    private EditText lastFocusedEdit;
    // Each new text field and image block takes the next integer tag starting at 1, and an image's
    // close view copies its block's tag.
    private int tagCounter = 1;

    /**
     * 输入框左右内边距
     */
    private int editPadding = 0;

    /**
     * 最近被移除的子View位置
     */
    private int removedIndex = 0;

    private OnKeyListener keyListener;
    private OnClickListener closeClickListener;
    private OnFocusChangeListener focusChangeListener;
    // Selection start saved in beforeTextChanged when the text holds no emoji, and restored after
    // emoji are stripped.
    private int cursorPosition;
    float downX = 0;
    float downY = 0;

    // Order matters here. contentLayout and its transition exist before the listeners, and
    // editPadding plus all three listeners are set before the first field is built, because
    // createEditText reads them.
    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        initLayoutTransition();
        // The ScrollView's single child is contentLayout; every block is added to contentLayout,
        // never to the ScrollView itself.
        addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int event, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN merges once per backspace press. Returning false lets
                // the field still handle the key itself.
                if( keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL){
                        EditText edit = (EditText) v;
                        mergeWithPrevious(edit);
                    }

                }
                return false;
            }
        };

        closeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the close view sitting directly inside the image block RelativeLayout
                // built by createImageItem.
                RelativeLayout parentView = (RelativeLayout) v.getParent();
                removeItemView(parentView);
            }
        };

        focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus updates the anchor, so losing focus to another control
                    // keeps the field that inserts and keyboard calls target.
                    lastFocusedEdit = (EditText) view;
                }
            }
        };

        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Must be set before createEditText is called, since that method applies editPadding as
        // left and right padding.
        editPadding = dp2px(PADDING_DP);
        EditText firstEdit = createEditText(ScreenUtil.getString(R.string.circle_edit_content_hint_text), dp2px(TEXT_MARGIN_DP));
        contentLayout.addView(firstEdit, firstParams);
        lastFocusedEdit = firstEdit;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    downX = event.getX();
                    downY = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    upX=event.getX();
                    upY=event.getY();
                    // A tap means movement under 20 px on both axes. For example, down at
                    // (100,200) and up at (110,215) counts. Returning false lets the ScrollView
                    // still scroll.
                    if((Math.abs(downY-upY)<20)&&(Math.abs(downX-upX)<20)) {
                        // show keyboard
                        showKeyboard();
                        lastFocusedEdit.requestLayout();
                        lastFocusedEdit.requestFocus();
                    }
                }
                return false;
            }
        });
    }


    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 处理软键盘backSpace回退事件
     *
     */
    private void mergeWithPrevious(EditText curEdit){
        // Only a cursor at position 0 triggers a merge. For the first child, getChildAt(-1)
        // returns null, so nothing happens.
        if(curEdit.getSelectionStart() == 0){
            // 需要合并的View
            int curIndex = contentLayout.indexOfChild(curEdit);
            // 被合并的View
            View preView = contentLayout.getChildAt(curIndex - 1);
            if(preView != null){
                if(preView instanceof RelativeLayout){
                    // 图片View，直接移除
                    removeItemView(preView);
                }else if(preView instanceof EditText){
                    // 合并EditText
                    String curEditText = curEdit.getText().toString();
                    EditText preEdit = (EditText) preView;
                    String preEditText = preEdit.getText().toString();
                    // The transition is switched off so the removed field disappears without
                    // animation, then switched back on for later changes.
                    contentLayout.setLayoutTransition(null);
                    contentLayout.removeView(curEdit);
                    contentLayout.setLayoutTransition(layoutTransition);
                    preEdit.setText(preEditText+curEditText);
                    preEdit.requestFocus();
                    // The cursor lands at the join. For example, "ab" merged with "cd" gives
                    // "abcd" with the cursor at 2.
                    preEdit.setSelection(preEditText.length(), preEditText.length());
                    lastFocusedEdit = preEdit;
                }
            }
        }
    }

    /**
     * 处理图片View移除事件
     */
    private void removeItemView(View view){
        // Removal is skipped while a layout animation is running. removedIndex keeps the position
        // the view had, for mergeAdjacentEditTexts to look around.
        if(!layoutTransition.isRunning()){
            removedIndex = contentLayout.indexOfChild(view);
            contentLayout.removeView(view);
        }
    }

    /**
     * 生成文本输入框
     */
    private EditText createEditText(String hint, int paddingTop) {
        // Inflated with no parent, so the layout params come from whatever addView call later
        // places it.
        EditText editText = (EditText) inflater.inflate(R.layout.edit_item, null);
        editText.setOnKeyListener(keyListener);
        editText.setTag(tagCounter++);
        editText.setPadding(editPadding, 0, editPadding, 0);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // The saved text and cursor come from lastFocusedEdit rather than the CharSequence
                // passed in. The cursor is only saved while the text has no emoji.
                previousText = lastFocusedEdit.getText().toString().trim();
                if (!StringUtil.checkEmojText(lastFocusedEdit.getText().toString().trim())) {
                    cursorPosition = lastFocusedEdit.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                String tempStr = lastFocusedEdit.getText().toString().trim();
                // Text containing "..." skips the emoji check entirely.
                if (tempStr.contains("...")) {
                    return;
                }
                // When emoji are found, a toast is shown and the text is replaced with the
                // stripped version. setText re-enters this watcher. Math.min keeps a saved cursor
                // of 10 within a cleaned length of 6.
                if(StringUtil.checkEmojText(tempStr)){
                    ToastUtil.show(ScreenUtil.getString(R.string.disable_emoji));
                    lastFocusedEdit.setText(StringUtil.replaceEmojText(lastFocusedEdit.getText().toString()));
                    lastFocusedEdit.setSelection(Math.min(cursorPosition, lastFocusedEdit.length()));
                }
            }
        });
        return editText;
    }


    /**
     * 生成图片View
     */
    private RelativeLayout createImageItem() {
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.edit_imageview, null);
        imageLayout.setTag(tagCounter++);
        View closeView = imageLayout.findViewById(R.id.image_close);
        closeView.setTag(imageLayout.getTag());
        closeView.setOnClickListener(closeClickListener);
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an image hides the soft keyboard.
                hideKeyboard();
            }
        });
        return imageLayout;
    }

    /**
     * 根据绝对路径添加view
     *
     * @param imagePath
     */
    public void insertImage(String imagePath, int push) {
        // Expects the editor to be laid out, since getWidth feeds the target width. For a width of
        // 1080 and density 3, the target is (1080 - 90) / 2 = 495.
        Bitmap bmp = getScaledBitmap(imagePath, (getWidth() - dp2px(30f)) / 2);
        insertBitmapAt(bmp, imagePath, push);
    }

    /**
     * 在特定位置插入Bitmap
     */
    private void insertBitmapAt(Bitmap bitmap, String imagePath, int push) {
        String lastEditStr = lastFocusedEdit.getText().toString();
        int cursorIndex = lastFocusedEdit.getSelectionStart();
        String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
        int lastEditIndex = contentLayout.indexOfChild(lastFocusedEdit);
        // The image goes next to the field without splitting it when the field is empty, only
        // whitespace precedes the cursor, or the cursor is at 0. With the field at index 0, the
        // hint is cleared and the image goes to 1, after it. At index 1, the image goes to 1,
        // ahead of it. At index 3, it goes to 4.
        if (lastEditStr.length() == 0 || editStr1.length() == 0 || lastFocusedEdit.getSelectionStart() == 0) {
            if (lastEditIndex == 0) {
                lastFocusedEdit.setHint("");
                lastEditIndex = 1;
            }
            if (lastEditIndex == 1) {
                insertImageAt(lastEditIndex, bitmap, imagePath);
            } else {
                //如果光标已经顶在了editText的最前面,则直接插入图片,并且EditText下移即可
                lastEditIndex = lastEditIndex + 1;
                insertImageAt(lastEditIndex, bitmap, imagePath);
            }
        } else {
            // Otherwise the field keeps the trimmed text before the cursor. For "hello world" with
            // the cursor at 5, it keeps "hello", and "world" moves to a new field only if it is
            // non-empty or the field was the last child. The image is then placed at index + 1,
            // between them.
            lastFocusedEdit.setText(editStr1);
            String editStr2 = lastEditStr.substring(cursorIndex).trim();
            if (contentLayout.getChildCount() - 1 == lastEditIndex || editStr2.length() > 0) {
                insertTextAt(lastEditIndex + 1, editStr2);
            }
            lastEditIndex = lastEditIndex + 1;
            insertImageAt(lastEditIndex, bitmap, imagePath);
            lastFocusedEdit.requestFocus();
        }
        // Runs on both paths, after insertImageAt has moved focus to the field that follows the
        // image.
        hideKeyboard();
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the anchor field's window token, so lastFocusedEdit must be attached to a window.
        imm.hideSoftInputFromWindow(lastFocusedEdit.getWindowToken(), 0);
    }
    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(lastFocusedEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 在特定位置插入EditView
     *
     * @param index   位置
     * @param editStr EditView显示的文字
     */
    private void insertTextAt(int index, String editStr) {
        // 实例化文本输入框editText
        EditText editText = createEditText("", dp2px(TEXT_MARGIN_DP));
        // The new field's hint is empty, unlike the first field's.
        editText.setText(editStr);
        // 解决动画连贯执行的问题
        contentLayout.setLayoutTransition(null);
        // Added with the transition off so consecutive inserts do not run overlapping animations.
        contentLayout.addView(editText, index);
        contentLayout.setLayoutTransition(layoutTransition);
        // The new field becomes the anchor and takes focus, so later inserts and typing go into
        // it.
        lastFocusedEdit = editText;
        lastFocusedEdit.requestFocus();
    }

    /**
     * 在特定位置插入ImageView
     *
     * @param index
     * @param bmp
     * @param imagePath
     */
    private void insertImageAt(int index, Bitmap bmp, String imagePath) {
        RelativeLayout imageLayout = createImageItem();
        final DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        imageView.setImageBitmap(bmp);
        imageView.setBitmap(bmp);
        imageView.setAbsolutePath(imagePath);
        // A null bitmap, for example from a file that cannot be decoded, means no block and no
        // trailing field are added. Otherwise the height keeps the aspect ratio: with a view width
        // of 540, a 400×300 bitmap gets a height of 405.
        if (bmp != null) {
            int viewWidth = this.getWidth() / 2;
            int viewHeight = bmp.getHeight() * viewWidth / bmp.getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            imageView.setLayoutParams(layoutParams);
            contentLayout.addView(imageLayout, index);
            // A text field after every image lets typing continue below it and makes that field
            // the anchor.
            insertTextAt(index + 1, "");
        }

    }

    /**
     * 根据view宽度动态缩放bitmap尺寸
     *
     * @param width
     *            view的宽度
     */
    private Bitmap getScaledBitmap(String filePath, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // For a 2000-px-wide image and a target of 495, the sample size is 2000 / 495 + 1 = 5.
        // Images no wider than the target decode at full size.
        int sampleSize = options.outWidth > width ? options.outWidth / width + 1 : 1;
        // RGB_565 uses two bytes per pixel and no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // BitmapFactory returns null when the file cannot be decoded, which insertImageAt checks
        // for.
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 初始化transition动画
    private void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        contentLayout.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition arg0, ViewGroup arg1, View arg2, int arg3) {}
            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                }
            }
        });
        // Every add or remove animation controlled by this transition lasts 300 ms.
        layoutTransition.setDuration(300);
    }

    // 确认是否需要合并相邻的text view
    private void mergeAdjacentEditTexts(){
        // Looks at the views just before and at removedIndex, which are the neighbours of the
        // removed view.
        View preView = contentLayout.getChildAt(removedIndex-1);
        View nextView = contentLayout.getChildAt(removedIndex);
        if(null != preView && preView instanceof EditText  && null != nextView && nextView instanceof EditText){
            Log.d("RichEditTest", "合并EditText");
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText)nextView;
            String str1 = preEdit.getText().toString();
            String str2 = nextEdit.getText().toString();
            String concatenateStr = str1;
            // The texts are joined with a newline only when the second is non-empty. For example,
            // "ab" and "cd" give "ab\ncd" with the cursor at 2. An empty second field is simply
            // dropped.
            if(str2.length() > 0){
                // 两个View需要合并
                concatenateStr = str1+"\n"+str2;
            }
            contentLayout.setLayoutTransition(null);
            contentLayout.removeView(nextEdit);
            preEdit.setText(concatenateStr);
            preEdit.requestFocus();
            preEdit.setSelection(str1.length(), str1.length());
            contentLayout.setLayoutTransition(layoutTransition);
        }
    }

    public int dp2px(float dipValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For 15 dp at density 2.75, 41.25 + 0.5 truncates
        // to 41.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 检查是否有数据
     */
    public boolean isContentEmpty(){
        int childCount = contentLayout.getChildCount();
        // The editor counts as empty only when its single child is a text field with blank text.
        // Any image, or a second field, counts as content.
        if(childCount == 1){
            View view = contentLayout.getChildAt(0);
            if(view instanceof EditText){
                if(TextUtils.isEmpty(((EditText)view).getText().toString().trim())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取编辑数据Array
     */
    public TopicUploadData buildUploadData(){
        TopicUploadData data = new TopicUploadData();

        int childCount = contentLayout.getChildCount();
        for( int i = 0; i < childCount; i++){

            View itemView = contentLayout.getChildAt(i);
            Topic item = new Topic();
            if (itemView instanceof EditText) {
                EditText item_edit = (EditText) itemView;
                item.setPosition(i);
                item.setType(1);
                String content = item_edit.getText().toString();
                // Together the two branches set the content exactly when the trimmed text is
                // non-empty, and they store it untrimmed. For example, "a\nb" takes the first
                // branch, "abc" the second, and " \n " neither, so its content stays unset.
                if (content.trim().contains("\n") && !TextUtils.isEmpty(content.replaceAll("\n","").trim())) {
                    item.setContent(item_edit.getText().toString());
                } else if (!(content.trim().contains("\n") && TextUtils.isEmpty(content.replaceAll("\n","").trim())) &&
                        !TextUtils.isEmpty(content.trim())) {
                    item.setContent(content);
                }

            } else if (itemView instanceof RelativeLayout) {
                // An image block records its child index, type 2, and the source path stored in
                // its DataImageView.
                DataImageView item_imgView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                item.setPosition(i);
                item.setType(2);
                item.setContent(item_imgView.getAbsolutePath());
            }
            // Only the last child is dropped when its content is empty, such as the empty field
            // after a final image. Blank fields elsewhere are kept with no content.
            if ((i + 1) == childCount && TextUtils.isEmpty(item.getContent())) {

            } else {
                data.items.add(item);
            }
        }
        return data;
    }



    // Image blocks are the only RelativeLayout children, so this counts inserted images.
    public int getImageCounts(){
        int count = 0;
        for( int i = 0; i < contentLayout.getChildCount(); i++){
            if(contentLayout.getChildAt(i) instanceof RelativeLayout){
                count ++;
            }
        }
        return count;
    }

    public int getLastPosition() {
        // indexOfChild returns -1 if the anchor is no longer a child of contentLayout.
        return contentLayout.indexOfChild(lastFocusedEdit);
    }
}
