package com.dc.yatudc;

import android.content.Context;

import com.dc.android.util.Utils;
import com.dc.mode.LoginManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 合法性检测类
 */

public class ValidityChecker {

	/**
	 * 判断是否合法：帐号长度
	 * 
	 * @param context
	 *            上下文
	 * @param account
	 *            帐号
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkAccountLength(Context context, String account) {
		// Only emptiness is checked: any non-empty account passes. With a null context the message
		// is skipped and false is still returned.
		if (Utils.isEmpty(account)) {
			if (context != null) {
				Utils.showMessage(context,
						R.string.account_does_not_allow_nulls);
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * 判断是否合法：帐号长度
	 * 
	 * @param account
	 *            帐号
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkAccountLength(String account) {
		return checkAccountLength(null, account);
	}

	/**
	 * 判断是否合法：登录密码长度
	 * 
	 * @param context
	 *            上下文
	 * @param pwd
	 *            登录密码
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkPwdLength(Context context, String pwd) {
		// The checks run in order: empty, then length in chars within [6, 18], then the mix of
		// letters and digits. Each failure shows its own message. For example, "abc12" fails on
		// length and "abcdef" fails on the mix.
		if (Utils.isEmpty(pwd)) {
			Utils.showMessage(context, R.string.password_does_not_allow_nulls);
		} else if (pwd.length() < 6 || pwd.length() > 18) {
			Utils.showMessage(context, R.string.password_length_illegal);
		} else {
			if (isLetterDigit(pwd)) {
				return true;
			}else{
				Utils.showMessage(context, R.string.password_length_illegal1);
			}
		}
		return false;
	}

	/**
	 * 是否数字和字母的组合
	 */ 
	public static boolean isLetterDigit(String str) {
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字 
		boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母 
		
		// Character.isDigit and isLetter also accept non-ASCII letters and digits. The regex below
		// is what limits the string to ASCII.
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符 
				isDigit = true;
			} else if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符 
				isLetter = true;
			}
		}
		String regex = "^[a-zA-Z0-9]+$";
		if (isDigit && isLetter && str.matches(regex)) {
			return true;
		}
		return false;

	}

	/**
	 * 判断是否合法：登录密码长度
	 * 
	 * @param pwd
	 *            登录密码
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkPwdLength(String pwd) {
		return checkPwdLength(null, pwd);
	}
	
	
	/**
	 * 判断是否合法：昵称长度
	 * 
	 * @param context
	 *            上下文
	 * @param nickname
	 *            昵称
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkNicknameLength(Context context, String nickname) {
		if (Utils.isEmpty(nickname)) {
			Utils.showMessage(context, R.string.nickname_does_not_allow_nulls);
		} else {
			int n;
			try {
				// Length is counted in GB2312 bytes, so a Chinese character counts 2 and an ASCII
				// char counts 1. For example, "张三" is 4 bytes and passes the [3, 16] range. If the
				// encoding fails, the char count is used instead.
				n = nickname.getBytes("GB2312").length;
			} catch (Exception e) {
				n = nickname.length();
			}
			if (n < 3 || n > 16) {
				Utils.showMessage(context, R.string.nickname_length_illegal);
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否合法：昵称长度
	 * 
	 * @param nickname
	 *            昵称
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkNicknameLength(String nickname) {
		return checkNicknameLength(null, nickname);
	}
	
	/**
	 * 判断是否合法：帐号格式
	 * 
	 * @param context
	 *            上下文
	 * @param account
	 *            帐号
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkAccountFormat(Context context, String account) {
		// matches() needs the whole string to fit one branch: "1" plus ten digits, or an
		// email-like form. A null account throws.
		Pattern pattern = Pattern.compile(
				"1[0-9]{10}$|[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+$",
				Pattern.CASE_INSENSITIVE);
		if (!pattern.matcher(account).matches()) {
			Utils.showMessage(context, R.string.account_format_illegal);
			return false;
		}
		return true;
	}

	/**
	 * 判断是否合法：帐号格式
	 * 
	 * @param account
	 *            帐号
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkAccountFormat(String account) {
		return checkAccountFormat(null, account);
	}

	/**
	 * Only the pattern is tested: no message is shown, whatever the context.
	 */
	public static boolean checkMoblieFormat(Context context, String mobile) {
		Pattern pattern = Pattern.compile("1[0-9]{10}",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}

	/**
	 * 判断是否合法：手机号格式
	 * 
	 * @param mobile
	 *            手机号码
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkMoblieFormat(String mobile) {
		return checkMoblieFormat(null, mobile);
	}

	public static boolean checkEmailFormat(Context context, String email) {
		Pattern pattern = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 判断是否合法：邮箱格式
	 * 
	 * @param email
	 *            邮箱
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkEmailFormat(String email) {
		return checkEmailFormat(null, email);
	}
	
	/**
	 * 判断是否合法：昵称格式
	 * 
	 * @param context
	 *            上下文
	 * @param nickname
	 *            昵称
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkNicknameFormat(Context context, String nickname) {
		// The test is inverted: a nickname that is all digits or looks like an email is rejected.
		// For example, "12345" fails and "ab12" passes.
		Pattern pattern = Pattern.compile(
				"(\\d){1,}$|[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+$",
				Pattern.CASE_INSENSITIVE);
		if (pattern.matcher(nickname).matches()) {
			Utils.showMessage(context, R.string.nickname_format_illegal);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断是否合法：昵称格式
	 * 
	 * @param nickname
	 *            昵称
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkNicknameFormat(String nickname) {
		return checkNicknameFormat(null, nickname);
	}
	
	/**
	 * 判断是否合法：昵称格式
	 * 
	 * @param nickname
	 *            昵称
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkNicknameFormat2(String nickname){
	    // Rejects "yfx-" followed by exactly 11 digits. Because the match ignores case, "YFX-" is
	    // rejected too. No message is shown.
	    Pattern pattern = Pattern.compile(
                "yfx-(\\d){11,11}$",
                Pattern.CASE_INSENSITIVE);
        if (pattern.matcher(nickname).matches()) {
            return false;
        }
        return true;	    
	}

	/**
	 * 判断是否合法：心情说说长度[2, 140]
	 * 
	 * @param context
	 *            上下文
	 * @param comment
	 *            心情说说
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkCommentLength(Context context, String comment) {
		// Length is counted in chars and must be within [2, 140].
		if (Utils.isEmpty(comment) || comment.length() < 2
				|| comment.length() > 140) {
			Utils.showMessage(context, R.string.comment_length_illegal);
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否合法：心情说说长度[2, 140]
	 * 
	 * @param comment
	 *            心情说说
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkCommentLength(String comment) {
		return checkCommentLength(null, comment);
	}

	/**
	 * 判断是否合法：文件简介长度(>= 2)
	 * 
	 * @param context
	 *            上下文
	 * @param brief
	 *            文件简介
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkFileBriefLength(Context context, String brief) {
		// Only a minimum of 2 chars is enforced; there is no upper limit.
		if (Utils.isEmpty(brief) || brief.length() < 2) {
			Utils.showMessage(context, R.string.file_brief_length_illegal);
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否合法：文件简介长度(>= 2)
	 * 
	 * @param brief
	 *            文件简介
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkFileBriefLength(String brief) {
		return checkFileBriefLength(null, brief);
	}
	
	
	/**
	 * 判断是否合法：意见反馈长度(>= 3 && <= 200)
	 * 
	 * @param context
	 *            上下文
	 * @param feedback
	 *            意见反馈
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkFeedbackLength(Context context, String feedback) {
		// Length is counted in chars and must be within [3, 200].
		if (Utils.isEmpty(feedback) || feedback.length() < 3
				|| feedback.length() > 200) {
			Utils.showMessage(context, R.string.feedback_length_illegal);
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否合法：意见反馈长度(>= 3 && <= 200)
	 * 
	 * @param feedback
	 *            意见反馈
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkFeedbackLength(String feedback) {
		return checkFeedbackLength(null, feedback);
	}
	
	
	/**
	 * 判断是否合法：登录状态
	 * @param context 上下文
	 * @param level 登录级别(1：已登录, 2：已登录且已绑定手机)
	 * @return 合法则返回true，不合法则返回false
	 */
	public static boolean checkLoginStatus(Context context, int level){
		// Level 1 needs a login. Level 2 also needs a non-empty mobile. Any other level returns
		// true without checks.
		switch (level) {
		case 1:
			if(!LoginManager.isLogin()){
				return false;
			}
			break;
		case 2:
			if(!LoginManager.isLogin() || Utils.isEmpty(LoginManager.getMobile())){
				return false;
			}
			break;

		default:
			break;
		}
		return true;
	}
	
	
	

}
