/*
 * Stores download records in the SQLite table "downloadinfo" through SQLiteHelper, one row per
 * taskID. Each method opens a writable database, keeps it in the shared db field, does its work
 * and closes it again, so no connection is left open between calls. Saving is an upsert: it looks
 * up the taskID and updates the row if one exists, otherwise it inserts one. A failed save is
 * retried by recursion, with the attempt count kept in doSaveTimes.
 */
package com.sdk.inner.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;

//数据库操作类
public class DataKeeper {
	public SQLiteHelper dbhelper;//数据库帮助类
	public SQLiteDatabase db;//数据库连接类
	/**
	 * Counts consecutive failed save attempts on this instance; it goes back to zero once a save
	 * call finishes.
	 */
	public int doSaveTimes = 0; //失败重新存储的次数
	public DataKeeper(Context context){
		dbhelper = new SQLiteHelper(context);
	}
	// 删除下载器信息
	public void deleteAllDownLoadInfo() {
		// 得到一个可写的数据库
		db = dbhelper.getWritableDatabase();
		db.delete("downloadinfo", null, null);
		db.close();
	}
	// 根据taskID删除下载器信息
	public void deleteDownLoadInfo(String taskID) {
		// 得到一个可写的数据库
		db = dbhelper.getWritableDatabase();
		// Deletes every row whose taskID matches; if none match, the table is left unchanged.
		db.delete("downloadinfo"/*表名*/, "taskID = ? ", new String[] {  taskID  });
		db.close();
	}
	// 得到下载具体信息
	public  ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
		ArrayList<SQLDownLoadInfo> list = new ArrayList<>();

		// 得到一个可写的数据库
		db = dbhelper.getWritableDatabase();
		String sql = "SELECT * from downloadinfo";
		Cursor cursor = db.rawQuery(sql, null);

		// Each row becomes one SQLDownLoadInfo, so an empty table gives an empty list rather than
		// null.
		while (cursor.moveToNext()) {
			SQLDownLoadInfo info = new SQLDownLoadInfo();
			info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
			info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
			info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
			info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
			list.add(info);
		}
		cursor.close();// 关闭记录集
		db.close();// 关闭数据库
		return list;
	}

	// 保存下载具体信息
	public void saveDownLoadInfo(SQLDownLoadInfo info) {
		//创建ContentValues对象
		ContentValues values = new ContentValues();
		// The same values serve for both the update and the insert below, so both paths write all
		// six columns.
		values.put("taskID", info.getTaskID());//任务ID
		values.put("downLoadSize", info.getDownloadSize());//下载量
		values.put("fileName", info.getFileName());//文件名称
		values.put("filePath", info.getFilePath());//文件路径
		values.put("fileSize",info.getFileSize());//文件总大小
		values.put("url", info.getUrl());//url
		Cursor cursor = null;
		try {
			//得到一个可写的数据库
			db = dbhelper.getWritableDatabase();
			//先查询数据库,读取出来所有字段
			String sql = "SELECT * from downloadinfo WHERE taskID = ? ";
			cursor = db.rawQuery(sql, new String[] { info.getTaskID() });
			// Any matching row means the task already exists, so it is updated in place instead of
			// duplicated.
			if (cursor.moveToNext()) {// 判断Cursor中是否有数据,如果有数据则执行更新操作
				db.update("downloadinfo", values, "taskID = ? ", new String[] { info.getTaskID() });
			} else { // 如果没有有数据,则执行插入
				db.insert("downloadinfo", null, values);
			}
			cursor.close();// 关闭记录集
			db.close();// 关闭连接
		} catch (Exception e) {
			// Worked trace: the first call fails and sets the count to 1, then recurses. Each
			// further failure adds one, until the fifth failure reaches 5, stops recursing and
			// resets the count, so there are at most five attempts in total.
			doSaveTimes++;
			if(doSaveTimes<5){
				saveDownLoadInfo(info);//递归再次存储
			}else{
				doSaveTimes = 0;
			}
			if(cursor != null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		// Reached after both a success and the catch path, so the counter is zero when the
		// outermost call returns.
		doSaveTimes = 0;
	}
}
