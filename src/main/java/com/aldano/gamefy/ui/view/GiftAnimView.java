/*
 * Shows danmu entries one at a time through a single GiftVideoAnimCell and keeps the rest in an
 * arrival-ordered list. setGiftBody queues an entry and posts one start when the cell is idle.
 * From then on, each callback from the cell calls playNext, which plays the oldest entry or hides
 * the view once the list is empty.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.library.runtime.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimView extends FrameLayout {
  private GiftVideoAnimCell animCell;
  private List<DanMuEntry> danmuQueue = new ArrayList<>();
  private WeakHandler handler = new WeakHandler();
  /**
   * Stays set while a start is posted, so a burst of entries that arrives before it runs schedules
   * only one playNext.
   */
  private boolean startPosted;

  public GiftAnimView(@NonNull Context context) {
    super(context);
  }

  public GiftAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public GiftAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    animCell = (GiftVideoAnimCell) findViewById(R.id.gift_anim);
    animCell.setOnAnimationListener(new GiftVideoAnimCell.DanMuEntryListener() {
      @Override public void onEntry(DanMuEntry data) {
        playNext();
      }
    });
  }

  public void setGiftBody(DanMuEntry giftItem) {
    danmuQueue.add(giftItem);
    if (!animCell.isBusy() && !startPosted) {
      startPosted = true;
      handler.post(new Runnable() {
        @Override public void run() {
          startPosted = false;
          playNext();
        }
      });
    }
  }

  public void clearQueue() {
    danmuQueue.clear();
  }

  public void playNext() {
    if (danmuQueue.size() == 0) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      // Entries play in the order they arrived; clearQueue drops the waiting ones but not the one
      // already handed to the cell.
      DanMuEntry entry = danmuQueue.remove(0);
      animCell.setData(entry);
    }
  }

  public void setBackDrawableId(int backDrawableId) {
    if (animCell != null) {
      animCell.setBackDrawableId(backDrawableId);
    }
  }

  public void stopAnim() {
    animCell.release();
  }
}
