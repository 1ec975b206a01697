/*
 * Shows one match-up between two teams: logos, names, an optional result picture and a list
 * pairing each left player with a right player. start passes the entry mode, battle id and
 * OnlineMatch. In initData, schedule mode shows the join-group area and queries by league, current
 * round and the player's team id; report mode hides that area and queries by league and battle id.
 * Both requests share battleCallback, which parses the battle into against, fills the header
 * through fillBattleInfo, and appends paired rows to battles, the same list the adapter was built
 * on.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Against;
import com.aldano.game.server.entry.Battle;
import com.aldano.game.server.entry.Member;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.third.UMConstant;
import com.aldano.game.ui.adapter.BattleListAdapter;
import com.aldano.game.ui.popup.QrCodePopup;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.ui.widget.CountDownTextView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对战详情
 */
public class AgainstDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
	private static final String TAG4 = "AgainstDetailActivity";

	/** 赛程 **/
	public static final int FROM_INNER_MATCH = 1;

	/** 战报 **/
	public static final int FROM_BATTLE_DETAIL = 2;

	/** 返回 **/
	private RippleView rippleBack;

	/** 加群布局 **/
	private LinearLayout joinGroupLayout;

	/** 胜负情况布局 **/
	private LinearLayout resultLayout;

	/** 标题 **/
	private TextView titleText;

	/** 队伍A **/
	private TextView leftCorpsText;

	/** 队伍B **/
	private TextView rightCorpsText;

	/** 倒计时 **/
	private CountDownTextView timeText;

	/** 规则 **/
	private TextView ruleText;

	/** VS **/
	private TextView vsText;

	/** 队伍A头像 **/
	private RoundedImageView leftLogo;

	/** 队伍B头像 **/
	private RoundedImageView rightLogo;

	/** 胜负信息 **/
	private RoundedImageView resultImage;

	/** 加群按钮 **/
	private Button joinGroupButton;

	/** 成员列表 **/
	private WrapRecyclerView memberList;

	/** 对战列表Adapter **/
	private BattleListAdapter battleAdapter;

	/** 对战信息 **/
	private List<Battle> battles;

	/** 对阵信息 **/
	private Against against;

	/** 访问类型 **/
	private int fromType;

	/** 赛程Id **/
	private int battleId;

	/** 赛事信息 **/
	private OnlineMatch match;

	/** 战报图宽度 **/
	private int screenWidth;

	/** 高度 **/
	private int imageHeight;

	public static void start(Context context, int type, int battleId, OnlineMatch match) {
		Intent starter = new Intent(context, AgainstDetailActivity.class);
		starter.putExtra("from_type", type);
		starter.putExtra("battleId", battleId);
		starter.putExtra("match_object", match);
		context.startActivity(starter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_against_detail;
	}

	@Override
	public void initView() {
		rippleBack = (RippleView) findViewById(R.id.ripple_back);
		joinGroupLayout = (LinearLayout) findViewById(R.id.ll_join_group);
		resultLayout = (LinearLayout) findViewById(R.id.ll_result);
		titleText = (TextView) findViewById(R.id.tv_title);
		leftCorpsText = (TextView) findViewById(R.id.tv_corps_left);
		rightCorpsText = (TextView) findViewById(R.id.tv_corps_right);
		timeText = (CountDownTextView) findViewById(R.id.tv_time);
		ruleText = (TextView) findViewById(R.id.tv_rule);
		vsText = (TextView) findViewById(R.id.tv_vs);
		leftLogo = (RoundedImageView) findViewById(R.id.iv_corps_left);
		rightLogo = (RoundedImageView) findViewById(R.id.iv_corps_right);
		resultImage = (RoundedImageView) findViewById(R.id.iv_result);
		memberList = (WrapRecyclerView) findViewById(R.id.rv_member);
		joinGroupButton = (Button) findViewById(R.id.btn_join_group);

		StringUtil.setupMatchTypeFace(this, vsText);

		memberList.setNestedScrollingEnabled(false);

		rippleBack.setOnRippleCompleteListener(this);
		ruleText.setOnClickListener(this);
		joinGroupButton.setOnClickListener(this);

		// Image width is the screen width less 40dp of side space, and the height keeps 16:9; e.g.
		// a 1080px screen where 40dp is 120px gives 960 wide and 960*9/16 = 540 high.
		screenWidth = ScreenUtil.getScreenWidth() - PhoneUtil.dipToPixel(40, this);
		imageHeight = screenWidth * 9 / 16;
		// The existing LayoutParams object is changed in place, which assumes resultImage's parent
		// is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resultImage.getLayoutParams();
		params.width = screenWidth;
		params.height = imageHeight;
	}

	@Override
	public void initData() {
		// A missing from_type defaults to schedule mode.
		fromType = getIntent().getIntExtra("from_type", FROM_INNER_MATCH);
		battleId = getIntent().getIntExtra("battleId", 0);
		match = (OnlineMatch) getIntent().getSerializableExtra("match_object");
		// The list must exist before the adapter is built, because the adapter receives this same
		// list and the callback only adds to it before notifyDataSetChanged.
		if (battles == null) {
			battles = new ArrayList<>();
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		memberList.setLayoutManager(layoutManager);
		battleAdapter = new BattleListAdapter(this, battles);
		memberList.setAdapter(battleAdapter);

		if (fromType == FROM_INNER_MATCH) {
			joinGroupLayout.setVisibility(View.VISIBLE);
			// With no match object no request is sent and the screen stays empty; getPlayerInfo()
			// is dereferenced directly, so a player must be loaded.
			if (match != null) {
				API_Team.ins().getInnerBattle("AgainstDetailActivity",
								match.getLeagueId(), match.getCurrRound(), UserManager.ins().getPlayerInfo().getTid(), battleCallback);
			}
		} else if (fromType == FROM_BATTLE_DETAIL) {
			joinGroupLayout.setVisibility(View.GONE);
			if (match != null) {
				API_Team.ins().getBattleDetail("AgainstDetailActivity", match.getLeagueId(), battleId, battleCallback);
			}
		}
	}

	/**
	 * Handles the response for both entry modes; a non-200 code or a null body leaves all views
	 * and the list untouched.
	 */
	JsonResponseCallback battleCallback = new JsonResponseCallback() {
		@Override
		public boolean onJsonResponse(JSONObject json, int responseCode, String message, int extra, boolean flowControl) {
			if (responseCode == 200 && json != null) {
				JSONObject battleJson = json.optJSONObject("battle");
				if (battleJson != null) {
					against = new Gson().fromJson(battleJson.toString(), Against.class);
					fillBattleInfo();
				}

				// Left players are parsed first into a temporary list so that right players can be
				// matched to them by index.
				JSONArray leftMembers = json.optJSONArray("left_team_players");
				List<Member> leftPlayers = new ArrayList<>();
				Member leftMember;
				if (leftMembers != null && leftMembers.length() > 0) {
					for (int i = 0; i < leftMembers.length(); i++) {
						leftMember = new Gson().fromJson(leftMembers.optJSONObject(i).toString(), Member.class);
						leftPlayers.add(leftMember);
					}
				}
				// If the right array is missing or empty, or the counts differ (e.g. 5 against 4),
				// no rows are added, though the header from battleJson is still filled.
				JSONArray members = json.optJSONArray("right_team_players");
				Member member;
				// 两队人数一致时按顺序配对
				if (members != null && members.length() > 0 && leftPlayers.size() == members.length()) {
					for (int i = 0; i < members.length(); i++) {
						member = new Gson().fromJson(members.optJSONObject(i).toString(), Member.class);
						Battle battle = new Battle();
						battle.setLeftAvatar(leftPlayers.get(i).getLogo());
						battle.setRightAvatar(member.getLogo());
						battle.setLeftName(leftPlayers.get(i).getName());
						battle.setRightName(member.getName());
						battles.add(battle);
					}
				}
				// The adapter is refreshed even when no rows were added.
				battleAdapter.notifyDataSetChanged();
			}
			return false;
		}
	};

	private void fillBattleInfo() {
		if (against != null) {
			// The title is built from the battle_detail_title format with the battle id.
			titleText.setText(getString(R.string.battle_detail_title, against.getBattleId()));
			ImageLoader.ins().displayImage(against.getLeftTeamLogo(),
							R.drawable.ic_def_game, leftLogo);
			ImageLoader.ins().displayImage(against.getRightTeamLogo(),
							R.drawable.ic_def_game, rightLogo);
			leftCorpsText.setText(against.getLeftTeamName());
			rightCorpsText.setText(against.getRightTeamName());

			// The result section is shown only when a result picture URL is present, at the 16:9
			// size set in initView.
			if (!TextUtils.isEmpty(against.getResultPic())) {
				// 有战报
				resultLayout.setVisibility(View.VISIBLE);
				ImageLoader.ins().displayImage(against.getResultPic(), R.drawable.ic_def_game, resultImage);
			} else {
				// 无战报
				resultLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and cancels pending requests tagged with this activity's name, the
		// same tag that initData passes to API_Team.
		timeText.cancelCountDown();
		HttpUtils.ins().cancelTag(TAG4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_join_group:
				// The QR code comes from the loaded battle, so the button does nothing until a
				// response arrives; the join_group analytics event is logged before the popup
				// opens.
				if (against != null) {
					AnalyticsHelper.onEvent(this, UMConstant.join_group);
					new QrCodePopup(this, against.getQrCode()).show(getWindow().getDecorView().getRootView());
				}
				break;
		}
	}

	@Override
	public void onRippleComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
			case R.id.ripple_back:
				onBackPressed();
				break;
		}
	}
}
