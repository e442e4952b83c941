/*
 * Decides, for one goods item, whether a button that jumps to an external shopping app is shown,
 * and which app link it uses. setSite picks one site config and stores it in mSite: taken from the
 * global JPAPP.mTaoBaoSite, rebuilt from the JSON cached in JPApiPrefs when absent, or else a
 * built-in fallback. showJumpBtn then reads mSite, so setSite must be called first. It checks
 * which of two app packages are installed, rewrites the item link's http prefix to an app scheme
 * in tbAppUrl, and returns visibility from jumpBlock, the rule status and the caller's flags.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.Site;
import com.pelvolin.ui.JPAPP;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoConfigUtil {

	private static final String TAG = "TaoBaoConfigUtil";
	private Context mContext;
	public Site mSite;

	/**
	 * These status values are compared with mSite.howToJump.status. showJumpBtn applies a YesJump
	 * rule when taobaoInstalled is set and a NoJump rule when tmallInstalled is set.
	 */
	private final int DefaultJump = 0; // 0:跳转规则未定 1: 跳手机淘宝 2: 跳手机天猫
	private final int YesJump = 1;
	private final int NoJump = 2;

	private final int JumpToDefault = 0; // 0:默认规则
	private final int JumpToTaoBao = 1; // 1:跳手机淘宝
	private final int JumpToTmall = 2; // 2: 跳手机天猫


	public TaoBaoConfigUtil(Context mContext) {
		this.mContext = mContext;
	}

	public Site setSite(boolean showTaoBao) {

		// 隐藏smartAd
		String scripts = "javascript:document.getElementById('smartAd').style.display='none';";

		// The global config is rebuilt from the cached JSON only when none is held; getSite also
		// stores it back into JPAPP.mTaoBaoSite and saves the current time again.
		if (JPAPP.mTaoBaoSite == null) {
			String siteJson = JPApiPrefs.getInstance(mContext).getSiteJson();
			if (!TextUtils.isEmpty(siteJson)) {
				JPAPP.mTaoBaoSite = TaoBaoControlUtil.getInstance().getSite(mContext, siteJson);
			}
		}

		if (showTaoBao) { // show a taobao site
			if (JPAPP.mTaoBaoSite != null) {
				mSite = JPAPP.mTaoBaoSite.taobaoSite;
			}
			// mSite is not cleared first. When no global config exists, a site set by an earlier
			// call on this object is kept, and a fallback is built only while mSite is still null.
			if (mSite == null) {
				JPLog.i(TAG, "Config mSite is null, auto set taobao site ");
				List<String> tabaoScheme_list = new ArrayList<String>();
				tabaoScheme_list.add("taobao");
				tabaoScheme_list.add("itaobao");

				// This fallback uses the default status and rule with the schemes taobao and
				// itaobao; the second fallback below differs in its scheme list and passes 1 in
				// place of JumpToDefault.
				mSite = new Site(DefaultJump,
						new JumpRule(DefaultJump, "Default"),
						tabaoScheme_list, scripts, "1", JumpToDefault, "开卖后，支持手机购买，请先设置“开抢提醒”。", 1);
			}
		} else {  // show a tmall site
			if (JPAPP.mTaoBaoSite != null) {
				mSite = JPAPP.mTaoBaoSite.tmallSite;
			}
			if (mSite == null) {
				JPLog.i(TAG, "Config mSite is null, auto set tmall site");
				List<String> tabaoScheme_list = new ArrayList<String>();
				tabaoScheme_list.add("tmall");

				mSite = new Site(DefaultJump,
						new JumpRule(DefaultJump, "Default"),
						tabaoScheme_list, scripts, "1", 1, "开卖后，支持手机购买，请先设置“开抢提醒”。", 1);
			}
		}

		return mSite;
	}

	/**
	 * 根据 jumpBlock、跳转规则以及淘宝/天猫的安装情况，生成跳转链接并决定是否显示跳转按钮
	 */
	public boolean showJumpBtn(JPGoodsBean3 goodsBean3, String initUrl, boolean can_taobao, boolean usa_able) {

		boolean isShow = false;
		// Each call builds its own link, so no earlier item's link is kept.
		tbAppUrl = "";

		// 取默认值
		if (goodsBean3 != null) {
			// defaultUrl is not reset, so when both the item link and initUrl are empty, it keeps
			// the value from an earlier call.
			if (!TextUtils.isEmpty(goodsBean3.getTao_url())) {
				defaultUrl = goodsBean3.getTao_url();
			}
		} else {
			if (!TextUtils.isEmpty(initUrl)) {
				defaultUrl = initUrl;
			}
		}
		JPLog.i(TAG, "Config defaultUrl=" + defaultUrl);

		// Installation is checked on every call and written to the JPAPP flags, so any code
		// reading them sees this call's result.
		JPAPP.taobaoInstalled = JPUtils.getInstance().apkIsInstall(
				mContext, "com.taobao.taobao");
		JPAPP.tmallInstalled = JPUtils.getInstance().apkIsInstall(
				mContext, "com.tmall.wireless");

		// mSite must already be set by setSite; a null here throws.
		int jumpblock = mSite.jumpBlock;

		// A missing rule is filled in on mSite itself, which can be the object held in
		// JPAPP.mTaoBaoSite, so later calls keep the default rule.
		if (mSite.howToJump == null) {
			JPLog.i(TAG, "Config howTojump failed, auto set howToJump");
			mSite.howToJump = new JumpRule(DefaultJump,
					"Default");
		}

		JPLog.i(TAG, "Config jumpblock=" + jumpblock);
		JPLog.i(TAG, "Config howTojump status=" + mSite.howToJump.status
				+ ",scheme=" + mSite.howToJump.scheme);

		// Neither app installed: the button stays hidden and tbAppUrl stays empty.
		if (!(JPAPP.taobaoInstalled) && !(JPAPP.tmallInstalled)) {
		} else if ((JPAPP.taobaoInstalled) && !(JPAPP.tmallInstalled)) { // 安装淘宝，未安装天猫
			if (TextUtils.isEmpty(initUrl)) {
				if (YesJump == mSite.howToJump.status
						&& mSite.howToJump.scheme != null) {
					tbAppUrl = defaultUrl.replaceFirst("http",
							mSite.howToJump.scheme);
				}
				if (TextUtils.isEmpty(tbAppUrl)) {
					tbAppUrl = defaultUrl.replaceFirst("http",
							"taobao");
				}
			} else {
				// A given initUrl is used as it stands unless the status is YesJump with a scheme.
				tbAppUrl = initUrl;
				if (YesJump == mSite.howToJump.status
						&& mSite.howToJump.scheme != null) {
					tbAppUrl = initUrl.replaceFirst("http", mSite.howToJump.scheme);
				}
			}
			JPLog.i(TAG, "Config tbAppUrl=" + tbAppUrl);

			if (can_taobao) {
				// The block test passes when jumpblock is 1, or when it is 0 and usa_able is true;
				// other values fail it. With can_taobao, the status may be default or YesJump;
				// without it, only YesJump shows the button.
				if (((1 == jumpblock) || (jumpblock == 0 && usa_able))
						&& ((mSite.howToJump.status == DefaultJump) || (YesJump == mSite.howToJump.status))) {
					isShow = true;
				} else {
					isShow = false;
				}
			} else {
				if (((1 == jumpblock) || (jumpblock == 0 && usa_able))
						&& (YesJump == mSite.howToJump.status)) {
					isShow = true;
				} else {
					isShow = false;
				}
			}

		} else if (!(JPAPP.taobaoInstalled)
				&& (JPAPP.tmallInstalled)) {

			if (TextUtils.isEmpty(initUrl)) {
				// With only this app installed, the rule applies only when the status is NoJump;
				// otherwise the link uses the tmall scheme, or keeps initUrl unchanged.
				if (NoJump == mSite.howToJump.status && mSite.howToJump.scheme != null) {
					tbAppUrl = defaultUrl.replaceFirst("http", mSite.howToJump.scheme);
				}
				if (TextUtils.isEmpty(tbAppUrl)) {
					tbAppUrl = defaultUrl.replaceFirst("http", "tmall");
				}
			} else {
				tbAppUrl = initUrl;
				if (NoJump == mSite.howToJump.status
						&& mSite.howToJump.scheme != null) {
					tbAppUrl = initUrl.replaceFirst("http", mSite.howToJump.scheme);
				}
			}

			JPLog.i(TAG, "Config tbAppUrl=" + tbAppUrl);

			// When can_taobao is true, the button stays hidden here whatever the block and status.
			if (!can_taobao) {
				if (((1 == jumpblock) || (jumpblock == 0 && usa_able))
						&& ((mSite.howToJump.status == DefaultJump) || (NoJump == mSite.howToJump.status))) {
					isShow = true;
				} else {
					isShow = false;
				}
			} else {
				isShow = false;
			}

		} else if ((JPAPP.taobaoInstalled)
				&& (JPAPP.tmallInstalled)) {

			if (TextUtils.isEmpty(initUrl)) {
				if (can_taobao) {
					if (YesJump == mSite.howToJump.status
							&& mSite.howToJump.scheme != null) {
						tbAppUrl = defaultUrl.replaceFirst("http",
								mSite.howToJump.scheme);
					}
					if (TextUtils.isEmpty(tbAppUrl)) {
						tbAppUrl = defaultUrl.replaceFirst("http",
								"taobao");
					}
				} else {
					// Without can_taobao, a scheme from either non-default status is used, falling
					// back to tmall.
					if ((YesJump == mSite.howToJump.status)
							|| (NoJump == mSite.howToJump.status)) {
						if (mSite.howToJump.scheme != null) {
							tbAppUrl = defaultUrl.replaceFirst("http",
									mSite.howToJump.scheme);
						}
					}
					if (TextUtils.isEmpty(tbAppUrl)) {
						tbAppUrl = defaultUrl.replaceFirst("http",
								"tmall");
					}
				}
			} else {
				tbAppUrl = initUrl;
				if ((YesJump == mSite.howToJump.status)
						|| (NoJump == mSite.howToJump.status)) {
					if (mSite.howToJump.scheme != null) {
						tbAppUrl = initUrl.replaceFirst("http", mSite.howToJump.scheme);
					}
				}
			}

			JPLog.i(TAG, "Config tbAppUrl=" + tbAppUrl);

			if (can_taobao) {

				if (((1 == jumpblock) || (jumpblock == 0 && usa_able))
						&& ((mSite.howToJump.status == DefaultJump) || (YesJump == mSite.howToJump.status))) {
					isShow = true;
				} else {
					isShow = false;
				}

			} else {

				// Without can_taobao only the block test counts; for example, jumpblock 0,
				// usa_able true and status NoJump give true.
				if ((1 == jumpblock) || (jumpblock == 0 && usa_able)) {
					isShow = true;
				} else {
					isShow = false;
				}
			}
		}
		return isShow;
	}

	/*
	 * This is about some test data.
	 */
	private int testJumpBlock() {
		int jumpBlock = 0;
		return jumpBlock;
	}
	private JumpRule textJumpRule() {
		return new JumpRule(NoJump, "tmall");
	}
	/*
	 * about the data ends. (Just for testing)
	 */

	public String tbAppUrl = "";
	/**
	 * tbAppUrl holds the link built by the last showJumpBtn call, and defaultUrl holds the last
	 * non-empty source link seen.
	 */
	public String defaultUrl = "";

}
