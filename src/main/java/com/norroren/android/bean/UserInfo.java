/*
 * Describes a user profile read from JSON by Jackson, including identity, verification and
 * push-channel fields and a list of the user's cars. Beyond plain accessors, two derived methods
 * read car_list. One reports whether any car has verify status "2", and the other joins the cars'
 * brand-and-model labels into a comma-separated String. The static nested CarBean holds each car,
 * and its getNick supplies the labels that getCarNickNames joins.
 */
package com.norroren.android.bean;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Because getCarVerifyStatus and getCarNickNames look like getters, Jackson also writes
 * carVerifyStatus and carNickNames when serializing. Reading such JSON back still works because
 * those unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String nickname;
    private String email;
    private String phone;
    private String phone_verified;
    private String reputation_points;
    private String create_time;
    private String identity_card_image;
    private String driver_license_image;
    private String head_image;
    private String verify_id;
    private String verify_status;
    private String verify_note;    
    private String baidu_push_user_id;
    private String baidu_push_channel_id;
    private String baidu_push_client_type;
    private String virtual;
    
    private String name;
    private String realname;
    private String identity_card_id;
    private String sex;
    private String driving_age_in_days;
    /**
     * May be null when the JSON omits it, so both car methods below check for null and empty
     * before use.
     */
    private List<CarBean> car_list;
    private String region;
    private String trade_count;
    
    /**
     * Scans car_list in order and returns true at the first car whose verify_status equals "2".
     * Statuses 1, 2, 0 log two lines and return true without visiting the third, while a null or
     * empty list returns false. A null status just fails the equality test.
     */
    public boolean getCarVerifyStatus() {
    	if (car_list != null && car_list.size() > 0) {
			for (int i = 0; i < car_list.size(); i++) {
				CarBean bean = car_list.get(i);
				// Logs every status checked at error level under the tag mark, on each call and
				// not only on failure.
				Log.e("mark", "bean:"+bean.getVerify_status());
				if ("2".equals(bean.getVerify_status())) {
					return true;
				}
			}
    	}
    	return false;
	}
    
    public String getCarNickNames() {
    	if (car_list != null && car_list.size() > 0) {
			// Each nick is appended with a trailing comma, and the last comma is then cut off, so
			// cars A/X and B/Y give "A X,B Y". The list is non-empty here, so at least one comma
			// exists and the substring end is never negative.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < car_list.size(); i++) {
				CarBean bean = car_list.get(i);
				sb.append(bean.getNick()).append(",");
			}
			return sb.substring(0, sb.length()-1);
    	}
		// A null or empty car_list gives an empty String, not null.
		return "";
	}
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CarBean implements Serializable {
    	private static final long serialVersionUID = 1L;
    	private String brand;
    	private String model;
    	private String verify_status;
    	private String id;
    	private String carshare_id;
		public String getCarshare_id() {
			return carshare_id;
		}
		public void setCarshare_id(String carshare_id) {
			this.carshare_id = carshare_id;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * Joins brand and model with one space, and a null part becomes the text null, so brand A
		 * with no model gives "A null". There is no setter, so a nick key in JSON is ignored when
		 * reading, while serializing writes it.
		 */
		public String getNick() {
			return brand+" "+model;
		}
		public String getVerify_status() {
			return verify_status;
		}
		public void setVerify_status(String verify_status) {
			this.verify_status = verify_status;
		}
		public String getModel() {
			return model;
		}
		public void setModel(String model) {
			this.model = model;
		}
		public String getBrand() {
			return brand;
		}
		public void setBrand(String brand) {
			this.brand = brand;
		}
		
    }

    /**
     * Declaring the four-argument constructor removes Java's implicit one, so Jackson uses this
     * explicit no-argument constructor before calling setters.
     */
    public UserInfo() {
    }

    /**
     * Sets only the id, push channel id, nickname and head image, and every other field, car_list
     * included, stays null.
     */
    public UserInfo(String user_id, String channelId, String nickName, String head_image) {
        this.user_id = user_id;
        this.baidu_push_channel_id = channelId;
        this.nickname = nickName;
        this.head_image = head_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_verified() {
        return phone_verified;
    }

    public void setPhone_verified(String phone_verified) {
        this.phone_verified = phone_verified;
    }

    public String getReputation_points() {
        return reputation_points;
    }

    public void setReputation_points(String reputation_points) {
        this.reputation_points = reputation_points;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getIdentity_card_image() {
        return identity_card_image;
    }

    public void setIdentity_card_image(String identity_card_image) {
        this.identity_card_image = identity_card_image;
    }

    public String getDriver_license_image() {
        return driver_license_image;
    }

    public void setDriver_license_image(String driver_license_image) {
        this.driver_license_image = driver_license_image;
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

    public String getBaidu_push_user_id() {
        return baidu_push_user_id;
    }

    public void setBaidu_push_user_id(String baidu_push_user_id) {
        this.baidu_push_user_id = baidu_push_user_id;
    }

    public String getBaidu_push_channel_id() {
        return baidu_push_channel_id;
    }

    public void setBaidu_push_channel_id(String baidu_push_channel_id) {
        this.baidu_push_channel_id = baidu_push_channel_id;
    }

    public String getBaidu_push_client_type() {
        return baidu_push_client_type;
    }

    public void setBaidu_push_client_type(String baidu_push_client_type) {
        this.baidu_push_client_type = baidu_push_client_type;
    }

    public String getVirtual() {
		return virtual;
	}

	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdentity_card_id() {
		return identity_card_id;
	}

	public void setIdentity_card_id(String identity_card_id) {
		this.identity_card_id = identity_card_id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDriving_age_in_days() {
		return driving_age_in_days;
	}

	public void setDriving_age_in_days(String driving_age_in_days) {
		this.driving_age_in_days = driving_age_in_days;
	}

	public List<CarBean> getCar_list() {
		return car_list;
	}

	public void setCar_list(List<CarBean> car_list) {
		this.car_list = car_list;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getTrade_count() {
		return trade_count;
	}

	public void setTrade_count(String trade_count) {
		this.trade_count = trade_count;
	}
}
