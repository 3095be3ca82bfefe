/*
 * Carries one record decoded by Gson, with each public String field bound to a JSON key through
 * its SerializedName. A key missing from the JSON leaves its field null. VideoListResponse holds
 * an array of these and VideoResponse holds a single one under data. All fields are public, so
 * callers read them through getters or directly. Only id, categoryName and cateImageName have
 * setters, which lets an instance be filled in by hand.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class VideoItem {
    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCateImageName(String cateImageName) {
        this.cateImageName = cateImageName;
    }

    @SerializedName("email")
    public String email;

    @SerializedName("social_id")
    public String socialId;

    @SerializedName("profile")
    public String profile;

    @SerializedName("user_token")
    public String userToken;

    @SerializedName("fname")
    public String firstName;

    @SerializedName("lname")
    public String lastName;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("name")
    public String name;

    /**
     * Gson reads a JSON number into a String field like this one as its text, so an id sent as 42
     * arrives as "42". Comparisons must be made on strings or after parsing.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("video_id")
    public String videoId;

    @SerializedName("com_id")
    public String comId;

    public String getComId() {
        return comId;
    }

    @SerializedName("user_id")
    public String userId;

    @SerializedName("type")
    public String type;

    @SerializedName("mode")
    public String mode;
    @SerializedName("categoryid")
    public String categoryId;

    @SerializedName("ref_url")
    public String refUrl;

    /**
     * cate_name and category_name are separate keys held in separate fields. getCategoryName
     * returns only the category_name value, so a payload that carries just cate_name leaves it
     * null.
     */
    @SerializedName("cate_name")
    public String cateName;

    /**
     * cateimg and cateimgname likewise map to two distinct fields, and getCateImageName reads only
     * cateimgname.
     */
    @SerializedName("cateimg")
    public String cateImage;

    @SerializedName("cateimgname")
    public String cateImageName;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("order_cat")
    public String orderCat;

    @SerializedName("status")
    public String status;

    @SerializedName("created_date")
    public String createdDate;

    @SerializedName("modify_date")
    public String modifyDate;

    /**
     * Bound to the JSON key isActive; it has no getter, so callers read the field directly.
     */
    @SerializedName("isActive")
    public String active;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCateImageName() {
        return cateImageName;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    /**
     * The blank line between the annotation and the field changes nothing: the annotation still
     * applies to comment.
     */
    @SerializedName("comment")

    public String comment;

    /**
     * The plain and dummy counters come from separate keys, such as view_cnt and dummyview_cnt.
     * Only the dummy ones have getters; the view_cnt, template_cnt and share_cnt values are
     * reachable only through their fields.
     */
    @SerializedName("view_cnt")

    public String viewCount;

    @SerializedName("template_cnt")

    public String templateCount;

    @SerializedName("share_cnt")

    public String shareCount;

    @SerializedName("dummyview_cnt")

    public String dummyViewCount;

    @SerializedName("dummytemplate_cnt")

    public String dummyTemplateCount;

    @SerializedName("dummyshare_cnt")

    public String dummyShareCount;

    @SerializedName("directory")

    public String directory;

    @SerializedName("date_created")

    public String dateCreated;

    @SerializedName("date_modified")

    public String dateModified;

    @SerializedName("posted_date")

    public String postedDate;

    @SerializedName("timeago")
    public String timeAgo;

    @SerializedName("bg_color")
    public String bgColor;

    @SerializedName("effect")
    public String effect;

    @SerializedName("effectid")
    public String effectId;

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public String getDirectory() {
        return directory;
    }

    public String getComment() {
        return comment;
    }

    public String getDummyViewCount() {
        return dummyViewCount;
    }

    public String getDummyTemplateCount() {
        return dummyTemplateCount;
    }

    public String getDummyShareCount() {
        return dummyShareCount;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getProfile() {
        return profile;
    }

    public String getEmail() {
        return email;
    }

    public String getEffect() {
        return effect;
    }

    public String getId() {
        return id;
    }

    public String getBgColor() {
        return bgColor;
    }
}
