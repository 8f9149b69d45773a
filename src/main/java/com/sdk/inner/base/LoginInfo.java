/*
 * Holds a pair of login strings, u and p, plus an isTip flag that starts true. The class is
 * Serializable, so instances can go through Java object serialization.
 */
package com.sdk.inner.base;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	public String u;

	public String p;

	public boolean isTip = true;

	public String getP() {
		return p;
	}

	public String getU() {
		return u;
	}

	public boolean isTip() {
		return isTip;
	}

	/**
	 * A null argument is ignored and p keeps its current value; the two- and three-argument
	 * constructors, by contrast, store null as given.
	 */
	public void setP(String p) {
		if (p == null)
			return;
		this.p = p;
	}

	/**
	 * This is one-way: it takes no argument and only sets isTip to false, and no method sets it
	 * back to true.
	 */
	public void setTip() {
		this.isTip = false;
	}

	public void setU(String u) {
		if (u == null)
			return;
		this.u = u;
	}

	public LoginInfo() {
		this.u = "";
		this.p = "";
	}

	public LoginInfo(String u, String p) {
		this.u = u;
		this.p = p;
	}

	public LoginInfo(String u, String p, boolean isTip) {
		this(u, p);
		this.isTip = isTip;
	}

}
