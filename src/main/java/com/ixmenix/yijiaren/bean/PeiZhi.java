/*
 * Holds settings as Strings with built-in defaults, so a field keeps its default until it is
 * overwritten; Ad_duration, Q_MAX and Enable_withdraw start as "0".
 */
package com.ixmenix.yijiaren.bean;

/**
 * 配置
 */
public class PeiZhi {

    /**
     * 广告页面播放时间
     */
    public String Ad_duration = "0";

    public String Q_MAX = "0";

    /**
     * 关于一家人提示语的打开链接
     */
    public String Slogan_link = "http://www.app.example";
    
    public String Enable_withdraw = "0";

    /**
     * 广告1
     */
    public String Ad_1 = "http://www.app.example/images/newDown1.jpg";

    /**
     * 广告2
     */
    public String Ad_2 = "http://www.app.example/images/newDown2.jpg";

}
