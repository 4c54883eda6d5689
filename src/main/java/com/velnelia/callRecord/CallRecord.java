/*
 * Answers a JavaScript call with every row of the device call log as JSON. jsmethod_openCallRecord
 * queries CallLog.Calls and turns each row's number, type, date, cached name and duration into an
 * object. It sends status true with that array, or status false with the exception text if
 * anything throws. The cursor is closed in finally on both paths.
 */
package com.velnelia.callRecord;

import android.database.Cursor;
import android.provider.CallLog;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecord extends UZModule {
	
	public CallRecord(UZWebView webView) {
		super(webView);
	} 
	
	public void jsmethod_openCallRecord(UZModuleContext moduleContext) {
		Cursor cursor = null;
		try {
			JSONObject result = new JSONObject();
			JSONArray callRecord = new JSONArray();
			// Null projection, selection and sort order ask for all columns and all rows in the
			// provider's default order.
			cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
			// An empty log makes moveToFirst false, so success is still sent with an empty array.
			if (cursor.moveToFirst()) {
				do {
					JSONObject call_record = new JSONObject();
					String phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
					String callType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
					// TYPE is read as text and parsed; a non-numeric value throws and falls into
					// the outer catch, which sends the error.
					int type = Integer.parseInt(callType);
					switch (type) {
					case CallLog.Calls.INCOMING_TYPE:
						callType = "呼入";
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						callType = "呼出";
						break;
					case CallLog.Calls.MISSED_TYPE:
						callType = "未接";
						break;
					// Every type other than incoming, outgoing or missed gets this label.
					default:
						callType = "挂断";
						break;
					}
					String dateTime = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
					SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// DATE holds epoch milliseconds, formatted to seconds in the device's default
					// time zone.
					String useTime = sfd.format(new Date(Long.parseLong(dateTime)));
					String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
					// A contact name missing from the cache becomes an empty string, so the "name"
					// key is still present in the JSON.
					if (name == null){
						name = "";
					}else{
						name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
					}
					// DURATION is the call length in seconds, passed on as text.
					String duration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
					call_record.put("number", phoneNumber).put("type", callType).put("time", useTime).put("name", name).put("duration", duration);
					callRecord.put(call_record);
				} while (cursor.moveToNext());
			}
			result.put("status", true);
			result.put("CallRecord", callRecord);
			moduleContext.success(result, true);
		} catch (Exception e) {
			JSONObject error = new JSONObject();
			try {
				error.put("status", false).put("msg", String.valueOf(e));
			} catch (JSONException ignored) {
			}
			moduleContext.error(error, false);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
