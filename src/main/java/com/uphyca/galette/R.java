package com.uphyca.galette;

public final class R {
    public static final class attr {
/* 2130772141 */
public static final int imageAspectRatioAdjust = 2130772141;
/* 2130772142 */
public static final int imageAspectRatio = 2130772142;
/* 2130772143 */
public static final int circleCrop = 2130772143;
    };
    public static final class color {
    };
    public static final class drawable {
    };
    public static final class id {
/* 2131558414 */
public static final int none = 2131558414;
/* 2131558429 */
public static final int adjust_width = 2131558429;
/* 2131558428 */
public static final int adjust_height = 2131558428;
    };
    public static final class integer {
/* 2131427332 */
public static final int google_play_services_version = 2131427332;
    };
    public static final class raw {
/* 2131099648 */
public static final int gtm_analytics = 2131099648;
    };
    public static final class string {
/* 2131165203 */
public static final int common_google_play_services_unknown_issue = 2131165203;
/* 2131165365 */
public static final int auth_google_play_services_client_google_display_name = 2131165365;
/* 2131165364 */
public static final int auth_google_play_services_client_facebook_display_name = 2131165364;
    };
    public static final class styleable {
/* 2130772141 */
public static final int LoadingImageView_imageAspectRatioAdjust = 0;
/* 2130772142 */
public static final int LoadingImageView_imageAspectRatio = 1;
/* 2130772143 */
public static final int LoadingImageView_circleCrop = 2;
public static final int[] LoadingImageView = { 0x7f0100ad, 0x7f0100ae, 0x7f0100af };
    };
}
