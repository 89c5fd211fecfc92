/*
 * Accepts a company name only when it contains, ignoring case, at least one keyword from a fixed
 * list of company suffixes and terms. If none is found it shows a short toast and rejects the
 * text. doValidate builds the list and hands the substring search to stripos.
 */
package com.bridenix.zhaosubao.validator;

import android.content.Context;
import android.widget.Toast;

import com.cndemoz.avalidations.ValidationExecutor;

import java.util.Locale;

/**
 * 检测输入的公司名称是否正确
 */
public class CompanyValidation extends ValidationExecutor {

	@Override
	public boolean doValidate(Context context, String text) {
		boolean result = false;
		String[] company_array = {"厂", "公司",
				"CO","COMPANY","CO.,LTD","Ltd", "limited","CORP", "Corporation", "Inc",
				"S.A.","GMBH","BHD", "SDN",
				"Office", "Rep.Office", "Representative Office",
				"(AG)",
				"商社", "商事", "株式会社", "办事处", "代表处", "BRANCH"};
		
	    if (!stripos(text,company_array)) {
			Toast.makeText(context, "请输入正确公司名", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
	    
		return result;
	}
	
	private boolean stripos(String text,String[] company_array){
		boolean result = false;
		for(String temp : company_array){
			// Both sides are upper-cased with Locale.ROOT, so matching does not depend on the
			// device locale. The keyword may appear anywhere in the text, and the first match ends
			// the loop; for example "acme ltd" becomes "ACME LTD", which contains "LTD". The text
			// must not be null.
			if (text.toUpperCase(Locale.ROOT).contains(temp.toUpperCase(Locale.ROOT))) {
				result = true;
				break;
			}
		}
		return result;
	} 

}
