/*
 * Holds a car detail response: a status code, a message and a nested CarDetailBean describing one
 * shared car. The car details cover its owner, brand and model, plate, insurance dates,
 * verification state, image references, rentable count and prices. Jackson fills both classes from
 * JSON through their public setters and ignores any JSON property without a matching one. Every
 * field in both classes is a String, so numbers, dates and status codes arrive as text and callers
 * compare or parse them themselves.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown keys are skipped instead of failing the read, so extra fields in the response leave this
 * class unaffected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, unlike the int code in AccountListBean, so a check against a numeric code
     * needs a string comparison.
     */
    private String code;// 状态码
    private String message;// 处理信息

    /**
     * Stays null when the response has no detail object, so callers check it before reading
     * fields.
     */
    private CarDetailBean detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CarDetailBean getDetail() {
        return detail;
    }

    public void setDetail(CarDetailBean detail) {
        this.detail = detail;
    }

    /**
     * Declared static so Jackson can create it with its no-argument constructor alone. It carries
     * its own ignoreUnknown rule because the outer class's annotation does not cover it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CarDetailBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The fields are private and reached only through the setters below, so a new field needs
         * a matching setter or it stays null after parsing.
         */
        private String id;// 轿车ID
        private String user_id;// 用户ID
        private String nick;// 用户昵称
        private String head;// 用户头像
        /**
         * Each image reference is a single string that this class stores without parsing.
         */
        private String images;// 轿车图片
        private String cover_image;// 首页显示头像
        private String brand;// 轿车品牌
        private String model;// 轿车型号
        private String gearbox;// 变速箱
        private String displacement;// 汽车排放量
        private String plate_number;// 汽车车牌号码
        private String age;// 汽车年纪
        /**
         * Insurance dates are plain strings, so ordering or expiry checks need parsing by the
         * caller.
         */
        private String insurance_issue_date;// 车险起效时间
        private String insurance_expire_date;// 车险过效时间
        private String extra;// 非重要信息扩展字段
        private String verify_id;// 车辆认证ID
        /**
         * A JSON number here is coerced into its decimal text, e.g. 230 becomes "230", so checks
         * against the listed codes use string equality.
         */
        private String verify_status;// 认证状态:100未申请认证 200申请认证排队审核 210认证审核中 220认证审核失败 230认证审核通过 240不予认证
        private String verify_note;// 审核注释
        private String config;// 轿车配置
        private String identity_card_images;// 身份证认证图片
        private String driving_license_images;// 驾驶执照认证图片
        private String insurance_images;// 保险单图片
        /**
         * Text, not a boolean, so any truth test compares against the exact string values
         * received.
         */
        private String insurance;// 是否是请求保险
        private String carshare_id;// 共享车辆ID
        //	 可借数量
        private String carshare_count;
        //租金
        private String price;
        //押金
        private String price_pledge;

        /**
         * Accessor order does not matter to Jackson, which binds by property name; this getter
         * maps to "insurance" like the rest.
         */
        public String getInsurance() {
            return insurance;
        }

        public void setInsurance(String insurance) {
            this.insurance = insurance;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * Jackson derives the JSON key from the setter name, e.g. setUser_id reads "user_id", so
         * renaming a setter changes which key it fills.
         */
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getGearbox() {
            return gearbox;
        }

        public void setGearbox(String gearbox) {
            this.gearbox = gearbox;
        }

        public String getDisplacement() {
            return displacement;
        }

        public void setDisplacement(String displacement) {
            this.displacement = displacement;
        }

        public String getPlate_number() {
            return plate_number;
        }

        public void setPlate_number(String plate_number) {
            this.plate_number = plate_number;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getInsurance_issue_date() {
            return insurance_issue_date;
        }

        public void setInsurance_issue_date(String insurance_issue_date) {
            this.insurance_issue_date = insurance_issue_date;
        }

        public String getInsurance_expire_date() {
            return insurance_expire_date;
        }

        public void setInsurance_expire_date(String insurance_expire_date) {
            this.insurance_expire_date = insurance_expire_date;
        }

        /**
         * Returned raw; any structure inside the text is left for the caller to parse.
         */
        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getVerify_id() {
            return verify_id;
        }

        public void setVerify_id(String verify_id) {
            this.verify_id = verify_id;
        }

        public String getVerify_status() {
            return verify_status;
        }

        public void setVerify_status(String verify_status) {
            this.verify_status = verify_status;
        }

        public String getVerify_note() {
            return verify_note;
        }

        public void setVerify_note(String verify_note) {
            this.verify_note = verify_note;
        }

        public String getIdentity_card_images() {
            return identity_card_images;
        }

        public void setIdentity_card_images(String identity_card_images) {
            this.identity_card_images = identity_card_images;
        }

        public String getDriving_license_images() {
            return driving_license_images;
        }

        public void setDriving_license_images(String driving_license_images) {
            this.driving_license_images = driving_license_images;
        }

        public String getInsurance_images() {
            return insurance_images;
        }

        public void setInsurance_images(String insurance_images) {
            this.insurance_images = insurance_images;
        }

        public String getCarshare_id() {
            return carshare_id;
        }

        public void setCarshare_id(String carshare_id) {
            this.carshare_id = carshare_id;
        }

        /**
         * The count and both prices come back as strings, so arithmetic on them needs an explicit
         * parse that fails on empty or null text.
         */
        public String getCarshare_count() {
            return carshare_count;
        }

        public void setCarshare_count(String carshare_count) {
            this.carshare_count = carshare_count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_pledge() {
            return price_pledge;
        }

        public void setPrice_pledge(String price_pledge) {
            this.price_pledge = price_pledge;
        }
    }

}
