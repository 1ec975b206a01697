/*
 * Plays incoming gift messages through GiftAnimCell children, splitting them between two
 * LiveManager queues. Gifts with a count above 1, or of type 2, go to the "more" queue; all others
 * go to the normal queue. showNextAnim is the only dispatcher and runs after each new gift, on
 * resume, after showNext's delay and whenever a cell finishes. It does nothing while paused, while
 * gift effects are off, while LiveManager reports a wait, or while pendingGifts holds two items.
 * Cells two and three take normal gifts, and cell two alone also takes "more" gifts.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.gamefy.ui.cell.GiftAnimCell;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventManager;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimListView extends LinearLayout {

  private GiftAnimCell animCell1;
  private GiftAnimCell animCell2;
  private GiftAnimCell animCell3;
  /**
   * Holds items handed to a cell that have not yet finished; cells two and three remove their item
   * when their animation ends, which frees a slot.
   */
  private List<GiftMessage.Item> pendingGifts = new ArrayList<>();
  private WeakHandler handler = new WeakHandler();
  private boolean paused = false;

  public GiftAnimListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    animCell1 = (GiftAnimCell) findViewById(R.id.gift_anim1);
    animCell2 = (GiftAnimCell) findViewById(R.id.gift_anim2);
    animCell3 = (GiftAnimCell) findViewById(R.id.gift_anim3);

    animCell1.setOnAnimationListener(new GiftAnimCell.OnAnimationListener() {
      @Override public void onAnimationEnd(GiftMessage.Item data) {
        showNextAnim();
      }
    });
    animCell2.setOnAnimationListener(new GiftAnimCell.OnAnimationListener() {
      @Override public void onAnimationEnd(GiftMessage.Item data) {
        pendingGifts.remove(data);
        showNextAnim();
      }
    });
    animCell3.setOnAnimationListener(new GiftAnimCell.OnAnimationListener() {
      @Override public void onAnimationEnd(GiftMessage.Item data) {
        pendingGifts.remove(data);
        showNextAnim();
      }
    });
  }

  public void resume() {
    paused = false;
    showNextAnim();
  }

  public void pause() {
    paused = true;
  }

  /**
   * 播放礼物特效
   *
   * @param giftItem 礼物结构体
   */
  public void setGiftBody(GiftMessage.Item giftItem) {
    if (giftItem.getGiftnum() > 1 || giftItem.getGifttype() == 2) {
      LiveManager.ins().getMoreAnimQueue().add(giftItem);
    } else {
      LiveManager.ins().getNormalAnimQueue().add(giftItem);
    }
    // Dispatch is posted to the handler, so the queue is drained on the handler's thread after
    // this call returns.
    handler.post(new Runnable() {
      @Override public void run() {
        showNextAnim();
      }
    });
  }

  public synchronized void showNextAnim() {
    // 显示动画
    if (!LiveManager.ins().isShowGiftEffect() || paused || LiveManager.ins().isGiftWait()) {
      return;
    }
    // Two pending items means both slots are in use. For example, with one normal gift on cell two
    // and another on cell three, new gifts stay in the LiveManager queues.
    if (pendingGifts.size() == 2) {
      return;
    }

    if (LiveManager.ins().getNormalAnimQueue().size() > 0) {
      GiftMessage.Item giftItem = LiveManager.ins().getNormalAnimQueue().poll();
      if (giftItem == null) {
        return;
      }
      pendingGifts.add(giftItem);
      if (!animCell2.isPlaying()) {
        animCell2.setData(giftItem);
      } else if (!animCell3.isPlaying()) {
        animCell3.setData(giftItem);
      }
    }

    // The "more" queue is served only by cell two, and only while it is idle. The matching Gift
    // record gets the message's count before it is sent with event 28677.
    if (LiveManager.ins().getMoreAnimQueue().size() > 0 && !animCell2.isPlaying()) {
      GiftMessage.Item giftItem = LiveManager.ins().getMoreAnimQueue().poll();
      if (giftItem != null) {
        pendingGifts.add(giftItem);
        animCell2.setData(giftItem);
        Gift gift = GiftManager.ins().getGiftFromId(giftItem.getGiftid());
        gift.gift_num = giftItem.getGiftnum();
        EventManager.ins().sendEvent(28677, 0, 0, gift);
      }
    }
  }

  public void onTick(long tick) {
  }

  /**
   * Shows the next queued gift after delay milliseconds.
   */
  public void showNext(long delay) {
    postDelayed(new Runnable() {
      @Override public void run() {
        showNextAnim();
      }
    }, delay);
  }
}
