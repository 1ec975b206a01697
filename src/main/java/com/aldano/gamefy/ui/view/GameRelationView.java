/*
 * Shows one related game as a row with a fixed icon, name, description and download button, and
 * ties the button to an OkDownload task keyed by the game id as a string. bind stores the game and
 * the installed-package list, then calls updateDownloadState. That method does one of three
 * things: it attaches a progress listener to an existing task, hides the button when the game has
 * no package name, or marks the game installed or not and wires a tap to startDownload. Listeners
 * use the tag "GameRelationView" plus the id; onDetachedFromWindow unregisters by that tag and
 * onAttachedToWindow registers again. When a download finishes, the button switches to the open
 * state and the APK installer is called.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class GameRelationView extends RelativeLayout {
  private final String tag = "GameRelationView";
  private RoundedImageView imageView;
  private TextView nameText;
  private TextView descText;
  private ProgressLoadButton downloadButton;
  private Context context;

  private Game game;
  private List<PackageInfo> packages;

  public GameRelationView(Context context) {
    this(context, null);
  }

  public GameRelationView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    LayoutInflater.from(context).inflate(R.layout.view_game_relation, this);
    imageView = (RoundedImageView) findViewById(R.id.iv_pic);
    nameText = (TextView) findViewById(R.id.txt_game);
    descText = (TextView) findViewById(R.id.txt_game_des);
    downloadButton = (ProgressLoadButton) findViewById(R.id.game_download);
  }

  public void bind(final Game game, List<PackageInfo> packages, boolean isOdd) {
    this.packages = packages;
    this.game = game;
    // The icon is a fixed drawable chosen by row parity: isOdd true picks icon_01, false picks
    // icon_02.
    imageView.setImageResource(isOdd ? R.drawable.icon_01 : R.drawable.icon_02);
    nameText.setText(game.getName());
    descText.setText(game.getGameDesc());

    updateDownloadState();

    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        GameDetailActivity2.start(context, game.getGid(), 0);
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (game != null && OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
      OkDownload.getInstance().getTask(String.valueOf(game.getGid()))
          .register(new DownloadListener(String.valueOf(game.getGid())));
    }
  }

  @Override protected void onDetachedFromWindow() {
    if (game != null && OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
      OkDownload.getInstance().getTask(String.valueOf(game.getGid()))
          .unRegister("GameRelationView" + String.valueOf(game.getGid()));
    }
    super.onDetachedFromWindow();
  }

  private void updateDownloadState() {
    // The button is reset first so that a rebound row drops any hidden state or click handler left
    // from a previous game.
    downloadButton.setVisibility(VISIBLE);
    downloadButton.setOnClickListener(null);

    // If a task already exists for this id, the listener drives the button from then on and the
    // click handler stays cleared.
    if (OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
      OkDownload.getInstance().getTask(String.valueOf(game.getGid()))
          .register(new DownloadListener(String.valueOf(game.getGid())));
      return;
    }

    if (TextUtils.isEmpty(game.getPackageName())) {
      downloadButton.setVisibility(INVISIBLE);
      return;
    }
    // 0: not installed, 1: installed
    int state = 0;
    // Each installed package name is compared with the game's, and any match sets state 1. A null
    // list leaves state 0, so the game counts as not installed.
    if (packages != null) {
      for (int i = 0; i < packages.size(); i++) {
        if (TextUtils.equals(packages.get(i).packageName, game.getPackageName())) {
          state = 1;
        }
      }
    }

    downloadButton.setCurrentState(state);
    // Only the not-installed state gets a tap action; an installed game shows state 1 with no
    // handler.
    if (state == 0) {
      downloadButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          startDownload();
        }
      });
    }
  }

  private void reportDownload(Game game) {
    if (game != null) {
      API_Game.ins().addGameDownloadCount("GameRelationView", game.getGid(),
          new JsonResponseCallback() {
            @Override public boolean onJsonResponse(JSONObject result, int code, String resultStr,
                int tag, boolean cache) {
              return false;
            }
          });
    }
  }

  private void startDownload() {
    // If a task for this id already exists, no new request is made and only a listener is
    // attached.
    if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
      if (TextUtils.isEmpty(game.getDownloadUrl())) {
        ToastUtils.showToast(context.getResources().getString(R.string.empty_download_url));
      } else {
        GetRequest<File> request = OkGo.get(game.getDownloadUrl());
        // The task id is the gid string, which matches the lookups in the other methods. The file
        // is named after the publish time, and the Game is stored as extra1 on the task. The task
        // is saved before it starts, and the listener is attached after the start.
        DownloadTask task = OkDownload.request(String.valueOf(game.getGid()), request);
        task.fileName(String.valueOf(game.getPublishTime()));
        task.extra1(game);
        task.save();
        task.start();
        task.register(new DownloadListener(String.valueOf(game.getGid())));
        // Shows a system toast, then reports the download count to the server with a callback that
        // ignores the response.
        ToastUtils.showSystemToast("开始下载");
        API_Game.ins().addGameDownloadCount("GameRelationView", game.getGid(),
            new JsonResponseCallback() {
              @Override public boolean onJsonResponse(JSONObject result, int code, String resultStr,
                  int tag, boolean cache) {
                return false;
              }
            });
      }
    } else {
      OkDownload.getInstance()
          .getTask(String.valueOf(game.getGid()))
          .register(new DownloadListener(String.valueOf(game.getGid())));
    }
  }

  /**
   * Prefixing the tag with "GameRelationView" gives every row the same string for registering and
   * unregistering its listener on a task.
   */
  private class DownloadListener extends com.lzy.okserver.download.DownloadListener {


    public DownloadListener(String tag) {
      super("GameRelationView" + tag);
    }

    // Download started
    @Override public void onStart(Progress progress) {
      Log.e("progress_start", progress.currentSize + "");
    }

    // Progress update; "a" is the listener's tag held by the base class
    @Override public void onProgress(Progress progress) {
      Log.e("progress", progress.currentSize + "");
      // Here tag is the base-class field set in the constructor, not the outer class's field. The
      // check compares it with the currently bound game. For example, a listener made for gid 5
      // has the tag "GameRelationView5"; if the row is rebound to gid 7, the check fails and the
      // button is left alone.
      if (tag.toString().equals("GameRelationView" + String.valueOf(game.getGid()))) {
        Log.e("progress2", progress.currentSize + "");
        downloadButton.setCurrent(progress.currentSize);
        downloadButton.setMax(progress.totalSize);
        downloadButton.setCurrentState(ProgressLoadButton.STATE_DOWNLOADING);
      }
    }

    // Download failed
    @Override public void onError(Progress progress) {
      progress.exception.printStackTrace();
      Log.e("progress_error", progress.currentSize + "");
    }

    // Download finished
    @Override public void onFinish(File file, Progress progress) {
      Log.e("progress_finish", progress.currentSize + "");
      if (tag.toString().equals("GameRelationView" + String.valueOf(game.getGid()))) {
        // Only a listener that matches the current game switches the button to open and passes the
        // downloaded file to ApkInstaller.
        downloadButton.setCurrentState(ProgressLoadButton.STATE_OPEN);
        ApkInstaller.install(file, context);
      }
    }

    // Download removed
    @Override public void onRemove(Progress progress) {
      Log.e("progress_remove", progress.currentSize + "");
    }
  }
}
