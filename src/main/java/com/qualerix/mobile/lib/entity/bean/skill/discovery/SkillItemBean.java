/*
 * Holds one skill record as read from JSON by Gson, with setters, getters and a builder for making
 * one in code. Several fields list an alternate key, so two response shapes fill the same field
 * when parsing; writing always uses the first name. The "sampleWords" key lands in either a list
 * or a single string, depending on the version the Gson instance is built with. The builder
 * collects values one by one and hands them all to the full constructor in build().
 */
package com.qualerix.mobile.lib.entity.bean.skill.discovery;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 *
 * 技能详情实体类
 *
 */
public class SkillItemBean extends BaseBean {

    /**
     * 技能ID
     */
    @SerializedName(value = "id", alternate = "skillId")
    private String id;

    /**
     * 技能名称
     */
    @SerializedName(value = "name", alternate = "skillName")
    private String name;

    /**
     * 图标地址
     */
    @SerializedName(value = "iconUrl", alternate = "skillIcon")
    private String iconUrl;

    /**
     * 简介
     */
    private String summary;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String description;

    /**
     * 开发者id
     */
    @SerializedName(value = "accountId", alternate = "developerId")
    private String accountId;

    /**
     * 开发者名称
     */
    @SerializedName(value = "accountName", alternate = "developerName")
    private String accountName;

    /**
     * Bound to "sampleWords" only when the Gson version is 2.0 or higher. At version 1.9 neither
     * this field nor sampleWordsAll qualifies (1.9 is not below the until value 1.9), so the key
     * is skipped. With no version set, Gson ignores both annotations and both fields claim the
     * same key, so the parsing Gson must be given a version.
     */
    @SerializedName("sampleWords")
    @Since(2.0)
    private List<String> sampleWordList;

    /**
     * Bound to "sampleWords" only when the Gson version is below 1.9, for example 1.0, where the
     * whole value is read as one string instead of a list.
     */
    @SerializedName("sampleWords")
    @Until(1.9)
    private String sampleWordsAll;

    private String linkUrl;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSampleWordList(List<String> sampleWordList) {
        this.sampleWordList = sampleWordList;
    }

    public void setSampleWordsAll(String sampleWordsAll) {
        this.sampleWordsAll = sampleWordsAll;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every field null; Gson can fill an object made through this no-argument constructor.
     */
    public SkillItemBean() {
    }

    /**
     * Stores each argument as given, the list by reference, so later changes to the caller's list
     * show through getSampleWordList().
     */
    public SkillItemBean(String id, String name, String iconUrl, String summary, String title, String description, String accountId, String accountName, List<String> sampleWordList, String sampleWordsAll, String linkUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.summary = summary;
        this.title = title;
        this.description = description;
        this.accountId = accountId;
        this.accountName = accountName;
        this.sampleWordList = sampleWordList;
        this.sampleWordsAll = sampleWordsAll;
        this.linkUrl = linkUrl;
    }

    /**
     * The builder's constructor is package-private, so code outside this package starts a builder
     * here.
     */
    public static SkillItemBeanBuilder builder() {
        return new SkillItemBeanBuilder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public List<String> getSampleWordList() {
        return sampleWordList;
    }

    public String getSampleWordsAll() {
        return sampleWordsAll;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Each method stores one value and returns this for chaining; any value never set reaches the
     * bean as null.
     */
    public static class SkillItemBeanBuilder {
        private String id;
        private String name;
        private String iconUrl;
        private String summary;
        private String title;
        private String description;
        private String accountId;
        private String accountName;
        private List<String> sampleWordList;
        private String sampleWordsAll;
        private String linkUrl;

        SkillItemBeanBuilder() {
        }

        public SkillItemBean.SkillItemBeanBuilder id(String id) {
            this.id = id;
            return this;
        }


        public SkillItemBean.SkillItemBeanBuilder sampleWordList(List<String> sampleWordList) {
            this.sampleWordList = sampleWordList;
            return this;
        }


        /**
         * Can be called more than once; each call makes a new bean from the current values, and
         * beans built from one builder share the same list object.
         */
        public SkillItemBean build() {
            return new SkillItemBean(id, name, iconUrl, summary, title, description, accountId, accountName,
                    sampleWordList, sampleWordsAll, linkUrl);
        }

        public SkillItemBean.SkillItemBeanBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder iconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder title(String title) {
            this.title = title;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder description(String description) {
            this.description = description;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder accountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder sampleWordsAll(String sampleWordsAll) {
            this.sampleWordsAll = sampleWordsAll;
            return this;
        }

        public SkillItemBean.SkillItemBeanBuilder linkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        /**
         * Prints the builder's staged values, not a built bean; the list prints through its own
         * toString.
         */
        @Override
        public String toString() {
            return "SkillItemBean.SkillItemBeanBuilder(id=" + id + ", name=" + name + ", iconUrl=" + iconUrl + ", summary=" + summary + ", title=" + title + ", description=" + description + ", accountId=" + accountId + ", accountName=" + accountName + ", sampleWordList=" + sampleWordList + ", sampleWordsAll=" + sampleWordsAll + ", linkUrl=" + linkUrl + ")";
        }
    }
}
