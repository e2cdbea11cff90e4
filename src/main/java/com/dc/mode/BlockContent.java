/*
 * Models one piece of content from a JSON configuration. makeInstance reads it from the keys in
 * the class comment plus needlogin, recommendflag, module and code. It also recursively turns each
 * object in the "sub" array into a child BlockContent. Parsing is lenient: absent keys fall back
 * to the optX defaults, and a missing or broken sub array leaves the child list empty. A child
 * that fails to parse is skipped without aborting its parent. The extend entity is only attached
 * later through setExtendEntity.
 */
package com.dc.mode;

import com.dc.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容实体，作为区域的内容<br>
 * 挂有子内容，如模块区域中的子内容<br>
 * 挂有扩展对象，如专题区，该对象即为专题实体<br>
 *
 * <pre>
 * 对应JSON配置如下:
 * {
 * 		"idtype":分类的id标识如专题的标识,
 * 		"title":"标题",
 * 		"simg":"小图",
 * 		"bimg":"大图",
 * 		"flag":"标识，用来筛选图",
 * 		"displaymode":"展示方式",
 * 		"extend":"扩展对象，如专题对象",
 *      "sub":[], 子内容数组
 * }
 * </pre>
 *
 */
public class BlockContent extends Mode {
    private static final long serialVersionUID = 4812345996693805879L;

    /**
     * 位图-首页-banner<br>
     */
    public final static String FLAG_INDEX_BANNER = "index_banner";

    /**
     * 位图-首页-模块<br>
     */
    public final static String FLAG_INDEX_MODULE = "index_module";

    /**
     * 位图-首页-活动<br>
     */
    public final static String FLAG_INDEX_ACTIVITY = "index_activity";

    /**
     * 位图-首页-区域<br>
     */
    public final static String FLAG_INDEX_BLOCK = "index_block";

    /**
     * 位图-店铺-banner<br>
     */
    public final static String FLAG_STORE_BANNER = "shop_banner";

    /**
     * 位图-店铺-模块<br>
     */
    public final static String FLAG_STORE_BLOCK = "shop_block";

    private int mIdType;
    private String mTitle;
    private String mSmallImage;
    private String mBigImage;
    private String mFlag;
    private String mDisplayMode;
    private String mExtend;
    private String mDescription;
    /**
     * Milliseconds since the epoch, because makeInstance multiplies the seconds value of pushdate
     * by 1000.
     */
    private long mReleaseTime;
    private List<BlockContent> mSubContents;

    private int mNeedLoginTag;
    private String module;
    private String code;
    private String recommendFlag;
    private Mode mExtendEntity;

    public BlockContent(int idType, String title, String smallImage, String bigImage, String flag,
                        String displayMode, String extend, String description, long releaseTime) {
        mIdType = idType;
        mTitle = title;
        mSmallImage = smallImage;
        mBigImage = bigImage;
        mFlag = flag;
        mDisplayMode = displayMode;
        mExtend = extend;
        mDescription = description;
        mReleaseTime = releaseTime;

        // Always created here, so getSubContents and parseSubContents never see a null list, even
        // when the JSON has no sub array.
        mSubContents = new ArrayList<BlockContent>();
    }


    public static final int IDTYPE_LINK = 9;

    public static BlockContent makeInstance(JSONObject jsonContent) {
        BlockContent member = null;
        try {
            // For an absent key, optString without a default gives an empty string, and
            // optInt/optLong give 0. For example, pushdate 1500000000 becomes a release time of
            // 1500000000000 ms.
            member = new BlockContent(jsonContent.optInt("idtype"),
                    jsonContent.optString("title"), jsonContent.optString("simg", ""),
                    jsonContent.optString("bimg", ""), jsonContent.optString("flag"),
                    jsonContent.optString("displaymode"), jsonContent.optString("extend"),
                    jsonContent.optString("desc"), jsonContent.optLong("pushdate") * 1000);
            member.mNeedLoginTag = jsonContent.optInt("needlogin");
            member.recommendFlag = jsonContent.optString("recommendflag");
            try {
                // getJSONArray throws when sub is absent or is not an array. The exception is
                // swallowed, so the content is still returned, with no children.
                JSONArray jsonSubs = jsonContent.getJSONArray("sub");
                member.parseSubContents(jsonSubs);
            } catch (Exception e) {
            }
            member.module = jsonContent.optString("module");
            member.code = jsonContent.optString("code");
        } catch (Exception ex) {
            // Any other failure, including a null jsonContent, ends here with a null result, which
            // parseSubContents treats as a child to skip.
            member = null;
        }
        return member;
    }

    public int getIdType() {
        return mIdType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSmallImage() {
        return mSmallImage;
    }

    public String getBigImage() {
        return mBigImage;
    }

    public String getExtend() {
        return mExtend;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFlag() {
        return mFlag;
    }

    public String getDisplayMode() {
        return mDisplayMode;
    }


    public String getReleaseTime() {
        // Formats the stored millisecond value, so a content without pushdate formats time 0.
        return Utils.formatDate(mReleaseTime, "yyyy-MM-dd HH:mm:ss");
    }

    public void setExtendEntity(Mode entity) {
        mExtendEntity = entity;
    }

    public Mode getExtendEntity() {
        return mExtendEntity;
    }

    public List<BlockContent> getSubContents() {
        return mSubContents;
    }

    public void parseSubContents(JSONArray jsonSubs) {
        // Each element is parsed with makeInstance, so nesting can go to any depth. Results are
        // appended to the existing list and never replace it.
        for (int i = 0; i < jsonSubs.length(); ++i) {
            try {
                JSONObject json = jsonSubs.getJSONObject(i);
                BlockContent bc = BlockContent.makeInstance(json);
                if (bc != null) {
                    mSubContents.add(bc);
                }

            } catch (Exception ex) {
                // An element that is not an object is logged and skipped, and the remaining
                // elements are still parsed.
                ex.printStackTrace();
            }
        }
    }

    public int getNeetLoginTag() {
        return mNeedLoginTag;
    }


    public String getModule() {
        return module;
    }


    public String getCode() {
        return code;
    }


    public String getRecommandFlag() {
        return recommendFlag;
    }
}
