package com.quaronia.tutulive.dlnet.entity;

/**
 * A recharge method from pay/provider/list. action says how it opens: "0" Google Play, "1" a web
 * page at redirect_url that gets code as the provider, "2" WeChat Pay, "3" Alipay.
 */
public class PayMethodResult {
    private String name;
    private String icon_url;
    private String action;
    private String code;
    private String redirect_url;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getAction() {
        return action;
    }

    public String getCode() {
        return code;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
