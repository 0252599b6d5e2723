/*
 * Carries the full state of one rental order between the server's JSON and the app. It covers the
 * two parties, the car, the appointment, the rental period, prices, contract and signing flags,
 * begin and end inspection data, billing figures and timestamps. Jackson builds it through the
 * no-argument constructor and setters, keying each property by its accessor name, and it can be
 * passed whole through Java serialization. Every property is a String kept exactly as received, so
 * no field is parsed, validated or kept consistent with another here; toString is the only derived
 * output.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Keys without a setter are dropped instead of failing, so responses that send only part of an
 * order, or extra keys, still parse; a misspelled key is lost silently.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetail implements Serializable {
    /**
     * Must stay unchanged for instances already written with Java serialization to be read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id and the other identifiers are Strings, so numeric ids arrive as text and must be compared
     * with string equality.
     */
    private String id;
    private String order_status;
    /**
     * Owner and renter each have an id, a nickname and a head entry, and the car is described by
     * id, brand and model as flat fields rather than a nested object.
     */
    private String owner_id;
    private String owner_nick;
    private String owner_head;
    private String renter_id;
    private String renter_nick;
    private String renter_head;
    private String car_id;
    private String car_brand;
    private String car_model;
    /**
     * Free-text messages and first and second comments are kept per side, alongside the
     * side-neutral comment_1st and comment_2nd below; no code here relates the three sets.
     */
    private String owner_msg;
    private String owner_comment_1st;
    private String owner_comment_2nd;
    private String renter_msg;
    private String renter_comment_1st;
    private String renter_comment_2nd;

    private String share_id;
    /**
     * Appointment data is text as received, and time_limit is neither interpreted nor checked
     * against appoint_time.
     */
    private String appoint_addr;
    private String appoint_time;
    private String time_limit;

    private String comment_1st;
    private String comment_2nd;

    /**
     * Begin and end times are independent Strings, and nothing enforces that the end follows the
     * begin.
     */
    private String rental_begin_time;
    private String rental_end_time;

    /**
     * Prices are Strings, so code that computes with them has to parse them first and handle null
     * or non-numeric text; price_total is not derived from price_per_day or price_extra here.
     */
    private String price_per_day;
    private String price_extra;
    private String price_total;

    private String price_pledge;
    private String contract_owner;
    private String contract_renter;

    /**
     * The owner update, owner signing and renter signing flags are separate Strings, so each must
     * be checked on its own.
     */
    private String update_by_owner;
    private String sign_by_owner;
    private String sign_by_renter;

    /**
     * These are begin and end pairs for dashboard readings and images, each held as a single
     * String with no format imposed here.
     */
    private String dashboard_begin;
    private String dashboard_end;
    private String images_begin;
    private String images_end;

    /**
     * Billing figures are stored apart from the price fields above and are not reconciled with
     * them.
     */
    private String bill_time;
    private String bill_rent_total;
    private String bill_rent_extra;
    private String bill_penalty;
    
    /**
     * create_time and update_time are text as sent, and no ordering between them is assumed.
     */
    private String create_time;
    private String update_time;
    private String extra;

    /**
     * order_action is another free String, and no set of allowed values is enforced here.
     */
    private String order_action;

    /**
     * Jackson creates the object through this constructor and then calls setters, so every field
     * not present in the JSON stays null.
     */
    public  OrderDetail() {
    }

    
    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }
    
    /**
     * Builds the text from every non-static field by reflection, so new fields appear without
     * changes here. The output has the form OrderDetail@hash[id=7,order_status=<null>,...], with
     * null fields printed as <null>.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * These accessors come before their fields. Java allows members in any order, and Jackson
     * binds confirm_by_owner, verify_code_begin, verify_code_end and ticket_num through them like
     * any other property.
     */
    public String getConfirm_by_owner() {
        return confirm_by_owner;
    }

    public void setConfirm_by_owner(String confirm_by_owner) {
        this.confirm_by_owner = confirm_by_owner;
    }

    public String getVerify_code_begin() {
        return verify_code_begin;
    }

    public void setVerify_code_begin(String verify_code_begin) {
        this.verify_code_begin = verify_code_begin;
    }

    public String getVerify_code_end() {
        return verify_code_end;
    }

    public void setVerify_code_end(String verify_code_end) {
        this.verify_code_end = verify_code_end;
    }

    public String getTicket_num() {
        return ticket_num;
    }

    public void setTicket_num(String ticket_num) {
        this.ticket_num = ticket_num;
    }

    /**
     * Declared after their accessors but otherwise treated like every other field, including by
     * toString.
     */
    private String confirm_by_owner;
    private String verify_code_begin;
    private String verify_code_end;
    private String ticket_num;

    public String getRenter_comment_1st() {
        return renter_comment_1st;
    }

    public void setRenter_comment_1st(String renter_comment_1st) {
        this.renter_comment_1st = renter_comment_1st;
    }

    public String getRenter_comment_2nd() {
        return renter_comment_2nd;
    }

    public void setRenter_comment_2nd(String renter_comment_2nd) {
        this.renter_comment_2nd = renter_comment_2nd;
    }

    public String getOwner_comment_1st() {
        return owner_comment_1st;
    }

    public void setOwner_comment_1st(String owner_comment_1st) {
        this.owner_comment_1st = owner_comment_1st;
    }

    public String getOwner_comment_2nd() {
        return owner_comment_2nd;
    }

    public void setOwner_comment_2nd(String owner_comment_2nd) {
        this.owner_comment_2nd = owner_comment_2nd;
    }

    /**
     * comment_1st and comment_2nd are independent of the owner_ and renter_ comment fields, so
     * setting one set leaves the others as they were.
     */
    public String getComment_1st() {
        return comment_1st;
    }

    public void setComment_1st(String comment_1st) {
        this.comment_1st = comment_1st;
    }

    public String getComment_2nd() {
        return comment_2nd;
    }

    public void setComment_2nd(String comment_2nd) {
        this.comment_2nd = comment_2nd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getRenter_id() {
        return renter_id;
    }

    public void setRenter_id(String renter_id) {
        this.renter_id = renter_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getAppoint_addr() {
        return appoint_addr;
    }

    public void setAppoint_addr(String appoint_addr) {
        this.appoint_addr = appoint_addr;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getPrice_per_day() {
        return price_per_day;
    }

    public void setPrice_per_day(String price_per_day) {
        this.price_per_day = price_per_day;
    }

    public String getPrice_extra() {
        return price_extra;
    }

    public void setPrice_extra(String price_extra) {
        this.price_extra = price_extra;
    }

    public String getPrice_total() {
        return price_total;
    }

    public void setPrice_total(String price_total) {
        this.price_total = price_total;
    }

    public String getPrice_pledge() {
        return price_pledge;
    }

    public void setPrice_pledge(String price_pledge) {
        this.price_pledge = price_pledge;
    }

    public String getContract_owner() {
        return contract_owner;
    }

    public void setContract_owner(String contract_owner) {
        this.contract_owner = contract_owner;
    }

    public String getContract_renter() {
        return contract_renter;
    }

    public void setContract_renter(String contract_renter) {
        this.contract_renter = contract_renter;
    }

    public String getUpdate_by_owner() {
        return update_by_owner;
    }

    public void setUpdate_by_owner(String update_by_owner) {
        this.update_by_owner = update_by_owner;
    }

    public String getSign_by_owner() {
        return sign_by_owner;
    }

    public void setSign_by_owner(String sign_by_owner) {
        this.sign_by_owner = sign_by_owner;
    }

    public String getSign_by_renter() {
        return sign_by_renter;
    }

    public void setSign_by_renter(String sign_by_renter) {
        this.sign_by_renter = sign_by_renter;
    }

    public String getDashboard_begin() {
        return dashboard_begin;
    }

    public void setDashboard_begin(String dashboard_begin) {
        this.dashboard_begin = dashboard_begin;
    }

    public String getDashboard_end() {
        return dashboard_end;
    }

    public void setDashboard_end(String dashboard_end) {
        this.dashboard_end = dashboard_end;
    }

    public String getImages_begin() {
        return images_begin;
    }

    public void setImages_begin(String images_begin) {
        this.images_begin = images_begin;
    }

    public String getImages_end() {
        return images_end;
    }

    public void setImages_end(String images_end) {
        this.images_end = images_end;
    }

    /**
     * order_status is a String compared as text, and no status values are defined in this class.
     */
    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOwner_msg() {
        return owner_msg;
    }

    public void setOwner_msg(String owner_msg) {
        this.owner_msg = owner_msg;
    }

    public String getRenter_msg() {
        return renter_msg;
    }

    public void setRenter_msg(String renter_msg) {
        this.renter_msg = renter_msg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRental_begin_time() {
        return rental_begin_time;
    }

    public void setRental_begin_time(String rental_begin_time) {
        this.rental_begin_time = rental_begin_time;
    }

    public String getRental_end_time() {
        return rental_end_time;
    }

    public void setRental_end_time(String rental_end_time) {
        this.rental_end_time = rental_end_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getOwner_nick() {
        return owner_nick;
    }

    public void setOwner_nick(String owner_nick) {
        this.owner_nick = owner_nick;
    }

    public String getRenter_nick() {
        return renter_nick;
    }

    public void setRenter_nick(String renter_nick) {
        this.renter_nick = renter_nick;
    }

    public String getBill_time() {
        return bill_time;
    }

    public void setBill_time(String bill_time) {
        this.bill_time = bill_time;
    }

    public String getBill_rent_total() {
        return bill_rent_total;
    }

    public void setBill_rent_total(String bill_rent_total) {
        this.bill_rent_total = bill_rent_total;
    }

    public String getBill_rent_extra() {
        return bill_rent_extra;
    }

    public void setBill_rent_extra(String bill_rent_extra) {
        this.bill_rent_extra = bill_rent_extra;
    }

    public String getBill_penalty() {
        return bill_penalty;
    }

    public void setBill_penalty(String bill_penalty) {
        this.bill_penalty = bill_penalty;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrder_action() {
        return order_action;
    }

    public void setOrder_action(String order_action) {
        this.order_action = order_action;
    }


    /**
     * The owner_head and renter_head accessors sit at the end, but their JSON keys still come from
     * the getter and setter names: owner_head and renter_head.
     */
    public String getOwner_head() {
        return owner_head;
    }


    public void setOwner_head(String owner_head) {
        this.owner_head = owner_head;
    }


    public String getRenter_head() {
        return renter_head;
    }


    public void setRenter_head(String renter_head) {
        this.renter_head = renter_head;
    }
}
