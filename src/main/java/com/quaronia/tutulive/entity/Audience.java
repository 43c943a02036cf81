/*
 * Serializable bean for one viewer: login id, avatar, action and vip strings, audience count,
 * experience, level, rank and two integer flags. Getters and setters only store and return values,
 * and equality compares the login id alone.
 */
package com.quaronia.tutulive.entity;

import java.io.Serializable;

public class Audience implements Serializable{
	/**
	 * Fixed serialVersionUID, so Java deserialization accepts instances written by another build
	 * of this class as long as the fields still match.
	 */
	private static final long serialVersionUID = 5480034873639533608L;
	private String loginid;
    private String avatar;
    private String action;
    private String vip;
    private long num_audience;//观众数量
    private long num_exp;//经验
    private int level;//会员等级
    private String loginname;
    
    private int rank;
    
    private int is_signed;
    private int ir;
    
    public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getVip() {
		return vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public int getIr() {
		return ir;
	}
	public void setIr(int ir) {
		this.ir = ir;
	}
	public int getIs_signed() {
		return is_signed;
	}
	public void setIs_signed(int is_signed) {
		this.is_signed = is_signed;
	}
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getNum_exp() {
        return num_exp;
    }
    public void setNum_exp(long num_exp) {
        this.num_exp = num_exp;
    }
    public long getNum_audience() {
        return num_audience;
    }
    public void setNum_audience(long num_audience) {
        this.num_audience = num_audience;
    }
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    @Override
    public boolean equals(Object o) {
        // Null and any object that is not an Audience are never equal to this one.
        if(o == null || !(o instanceof Audience))
            return false;
        Audience another = (Audience)o;
        // Only loginid decides equality, so two records of the same viewer with different rank,
        // level or avatar count as equal; loginid must be set on this instance before comparing.
        return loginid.equals(another.loginid);
    }
}
