/*
 * Maps popup message codes to localized string resources and picks a button background drawable
 * for the share, accept and invite screens. getMessage resolves one of twelve codes to its text
 * through the Context and returns null for any other code. setButtonIcon reads the saved language
 * from AuthorizedHelper under popsdklang. It then chooses a Chinese, Russian, Arabic or default
 * variant of the icon for the given selected state and type.
 */
package app.net;

import android.content.Context;
import android.widget.Button;

import com.dorratia.agcdk.R;

import app.util.AuthorizedHelper;

/**
 * <pre>
 * 处理pop一些界面布局的通用类
 * </pre>
 *
 */
public class PopViews {
    
    /** 注册登陆模块布局的代号 */
    public static final  int POP_NETWORK_ANOMALY_CODE = 1;//网络异常
    public static final  int POP_NO_RIGHT_EMAIL_ADDRESS_CODE = 2;//邮箱不正确
    public static final  int POP_NO_RIGHT_PASSWORD_CODE = 3;//两次输入的密码不同
    public static final  int POP_SUCCESS_INFORMATION_CODE = 4;//注册或登陆成功
    public static final  int POP_REQUEST_FAIL_CODE = 5;//请求失败
    /**
     * Codes 6 through 12 carry no inline note, but getMessage gives each its own string resource,
     * so adding a code means adding a branch there too.
     */
    public static final  int POP_NO_SUITABLE_BROWSER_INSTALLED= 6;
    public static final  int POP_NOT_DOWNLOAD= 7;
    public static final  int POP_DOWNLOAD= 8;
    public static final  int POP_WAITING= 9;
    public static final  int POP_NO_MATCH_PASSWORD= 10;
    public static final  int POP_NO_PASSWORD_LENGTH_ENOUGH= 11;
    public static final  int POP_NO_VERIFICATION= 12;
    
    /** 字体文件的位置 */
    public static String fontPath = "fonts/ITCAVANTGARDESTD-DEMI.OTF";
    /**
     * 返回根据不同code值弹出的错误提示信息
     * */
    public static String getMessage(Context cxt, int code) {
        // -1 marks no match and is checked after the chain. A code such as 0 or 13 therefore
        // yields null, and getString is never called.
        int resId = -1;
        if (code == POP_NETWORK_ANOMALY_CODE) {
            resId = R.string.pop_network_anomaly;
        } else if (code == POP_NO_RIGHT_EMAIL_ADDRESS_CODE) {
            resId = R.string.pop_no_right_email_address;
        } else if (code == POP_NO_RIGHT_PASSWORD_CODE) {
            resId = R.string.pop_no_right_password;
        } else if (code == POP_SUCCESS_INFORMATION_CODE) {
            resId =  R.string.pop_success;
        } else if (code == POP_REQUEST_FAIL_CODE) {
            resId =  R.string.pop_request_fail;
        } else if (code == POP_NO_SUITABLE_BROWSER_INSTALLED) {
            resId =  R.string.pop_no_suitable_browser_installed;
        } else if (code == POP_NOT_DOWNLOAD) {
            resId =  R.string.pop_not_download;
        } else if (code == POP_DOWNLOAD) {
            resId =  R.string.pop_download;
        } else if (code == POP_WAITING) {
            resId =  R.string.pop_waiting;
        }else if (code == POP_NO_MATCH_PASSWORD) {
            resId =  R.string.pop_no_match_password;
        }else if (code == POP_NO_PASSWORD_LENGTH_ENOUGH) {
            resId =  R.string.pop_no_password_length;
        }else if (code == POP_NO_VERIFICATION) {
            resId =  R.string.pop_no_verification_code;
        }

        if (resId < 0) {
            return null;
        } else {
            // The text comes from the Context's own resource configuration, whereas setButtonIcon
            // picks its language from the popsdklang setting.
            return cxt.getString(resId);
        }
    }
    
    /**
     * 分享、同意、邀请界面通用的构造button的方法
     * @param bool true为选择的，false为未选择的
     * @param type 1为接受分享，2为分享，3为邀请
     */
    public static void setButtonIcon(Context cxt, Button btn, boolean bool,int type){
        int resId = -1;
        // Language codes are matched exactly, so a stored "zh-CN", "en" or missing value falls to
        // the default icons.
        String lang = AuthorizedHelper.getString(cxt, "popsdklang");
        boolean isCn = "zh".equals(lang);
        boolean isRu = "ru".equals(lang);
        boolean isAr = "ar".equals(lang);
        // In the selected state, share and invite (types 2 and 3) both use the check icon, while
        // accept (type 1) uses the liked icon.
        if (bool) {
            if (type == 2 || type == 3) {
                if (isCn) {
                    resId = R.drawable.check_cn;
                } else if (isRu) {
                    resId = R.drawable.check_ru;
                }else if (isAr) {
                    resId = R.drawable.check_ar;
                } else {
                    resId = R.drawable.check;
                }
            } else if (type == 1) {
                if (isCn) {
                    resId = R.drawable.liked_cn;
                } else if (isRu) {
                    resId = R.drawable.liked_ru;
                }else if (isAr) {
                    resId = R.drawable.liked_ar;
                } else {
                    resId = R.drawable.liked;
                }
            }
        } else {
            // In the unselected state, type 2 gets the share icon and type 3 the invite icon. Type
            // 1 has no unselected icon, so resId stays -1.
            if (type == 2) {
                if (isCn) {
                    resId = R.drawable.share_2_cn;
                } else if (isRu) {
                    resId = R.drawable.share_2_ru;
                } else if (isAr) {
                    resId = R.drawable.share_2_ar;
                } else {
                    resId = R.drawable.share_2;
                }
            }else if (type == 3) {
                if (isCn) {
                    resId = R.drawable.invite_cn;
                } else if (isRu) {
                    resId = R.drawable.invite_ru;
                } else if (isAr) {
                    resId = R.drawable.invite_ar;
                }else {
                    resId = R.drawable.invite;
                }
            }
        }
        // When no icon matched, for example type 1 with bool false or any type 4, the button keeps
        // its current background.
        if (resId != -1) {
            btn.setBackgroundResource(resId);
        }
    }
}
