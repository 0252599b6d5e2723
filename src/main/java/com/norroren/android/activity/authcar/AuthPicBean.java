/*
 * Holds a file string paired with an isRemote flag, both set by the constructor and changeable
 * through setters; it has no other logic.
 */
package com.norroren.android.activity.authcar;

public class AuthPicBean {
	private String file;
	private boolean isRemote; 
	
	public AuthPicBean(String file, boolean isRemote) {
		super();
		this.file = file;
		this.isRemote = isRemote;
	}
	public String getFile() {
		return this.file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}
	public boolean isRemote() {
		return this.isRemote;
	}
	
}
