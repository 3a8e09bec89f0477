/*
 * Uploads a local file to an OSS bucket with the OSS Android client and reports each outcome to
 * Unity through the activity. InitAliYunByData builds the client and stores the object key and
 * file path. Both upload methods build a put request from those stored values and hand it to put,
 * which starts the asynchronous upload. Every result, success or failure, goes out through send as
 * one comma-separated string.
 */
package com.brimemex.onesdk.demo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Properties;

//阿里云存储: uploads a local file to an OSS bucket, the result to Unity as "aliyun_upload:..."
public class AliYunSDK {
	private MainActivity mContext = null;
	/**
	 * Null until InitAliYunByData runs. The three fields below are set in the same call and are
	 * reused by every later upload.
	 */
	private OSSClient mOss = null;
	private String mBucket;
	private String mObjectKey;
	private String mFilePath;

	public AliYunSDK(MainActivity activity) {
		mContext = activity;
	}

	public void InitAliYunByData(String endPoint, String uploadFileBucket, String objectKey, String filePath) {
		mContext.LogPhone("InitAliYunByData endPoint=" + endPoint + " bucket=" + uploadFileBucket + " objectKey=" + objectKey + " filePath=" + filePath);
		Properties settings = AndroidTool.getSettings(mContext);
		// The key pair comes from the assets settings file. If the file or a key is missing,
		// getProperty gives null to the provider.
		mOss = new OSSClient(mContext.getApplicationContext(), endPoint, new OSSPlainTextAKSKCredentialProvider(
				settings.getProperty("oss.access.key.id"), settings.getProperty("oss.access.key.secret")));
		mBucket = uploadFileBucket;
		mObjectKey = objectKey;
		mFilePath = filePath;
	}

	// 上传初始化时的文件到bucketName, contentLength和options(JSON的请求头)写入ObjectMetadata
	public void UpLoadFileBucket(String bucketName, String contentLength, String options) {
		ObjectMetadata metadata = new ObjectMetadata();
		// Long.parseLong throws NumberFormatException on a non-numeric length, so no request is
		// made in that case.
		metadata.setContentLength(Long.parseLong(contentLength));
		JSONObject headers = JSON.parseObject(options);
		// Each key of the options JSON becomes one request header, e.g.
		// {"Content-Type":"image/png"} sets that single header. When parsing yields null, no
		// header is added.
		if (headers != null) {
			for (String key : headers.keySet()) {
				metadata.setHeader(key, headers.getString(key));
			}
		}
		// The bucket comes from the caller, but the key and the path come from the last
		// InitAliYunByData call.
		put(new PutObjectRequest(bucketName, mObjectKey, mFilePath, metadata));
	}

	public void UploadFile(String bucketName, String objectKey) {
		put(new PutObjectRequest(bucketName, objectKey, mFilePath));
	}

	private void put(PutObjectRequest request) {
		// Catches uploads made before InitAliYunByData and reports them without an error from the
		// client.
		if (mOss == null) {
			send("result=fail,error=not init");
			return;
		}
		mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				send("result=success,bucket=" + request.getBucketName() + ",objectKey=" + request.getObjectKey());
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// Uses the client-side message when there is one, otherwise the service error
				// code.
				String error = clientException != null ? clientException.getMessage() : serviceException.getErrorCode();
				send("result=fail,bucket=" + request.getBucketName() + ",objectKey=" + request.getObjectKey() + ",error=" + error);
			}
		});
	}

	private void send(String params) {
		mContext.LogPhone("aliyun_upload:" + params);
		// A success reaches Unity as, for example,
		// aliyun_upload:result=success,bucket=b,objectKey=k.
		mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "aliyun_upload:" + params);
	}
}
