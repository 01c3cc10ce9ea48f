/*
 * Shows a full-screen popup that lists the chosen images and uploads them one at a time, updating
 * each row's status. show() resets state and starts startUpload at index 0. Each upload's callback
 * updates its item and deletes the compressed temp copy. It then either starts the next index or,
 * once every index has a URL, dismisses the popup and returns the first URL and a comma-joined
 * list. A failed row can be tapped to retry just that index. The session counter and the
 * isCancelUpload and isFinishUpload flags are shared by these callbacks and the dismiss listener:
 * they drop stale results and decide whether dismiss() is reported.
 */
package com.elsanor.ihair.view.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.http.HairWorksTask;
import com.elsanor.ihair.model.UserInfo;
import com.elsanor.ihair.preferences.UserPreferences;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.Paths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片的控制
 * */
public class UploadImagePopwindow {
	private Context context;
	private int width;
	private int height;
	private float density;
	
	private View view;
	private Button btnSure;
	private ListView lvUpload;
	public PopupWindow pop;
	private UploadAdapter uploadAdapter;
	private ArrayList<UploadImageInfo> infos;
	//存储所有的已经上传后的http路径
	private HashMap<String, String> uploadHttps = new HashMap<String, String>();
	private UploadResultClickListener uploadResultClickListener;
	/**
	 * Thumbnail options: loading and failure placeholders, memory and disk caching, and RGB_565 so
	 * each pixel takes two bytes instead of four.
	 */
	DisplayImageOptions options;
	/**
	 * Set by every dismissal of the popup. Once true, startUpload stops sending, and a finished
	 * batch no longer reports success.
	 */
	private boolean isCancelUpload = false;
	/**
	 * Set just before the popup is dismissed after success, so that the dismiss listener does not
	 * also report dismiss().
	 */
	private boolean isFinishUpload = false;
	/**
	 * Incremented on each show() so callbacks from an earlier session are ignored.
	 */
	private int uploadSession = 0;
	
	public void setTagClickListener(
			UploadResultClickListener uploadResultClickListener) {
		this.uploadResultClickListener = uploadResultClickListener;
	}
	public UploadImagePopwindow(Context context){
		this.context = context;
		init();
	}
	private void init(){
		LayoutInflater inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder() .showImageOnLoading(R.drawable.icon_loading) 
		.showImageForEmptyUri(R.drawable.icon_loading_failure) 
		.showImageOnFail(R.drawable.icon_loading_failure) 
		.cacheInMemory(true)
		.cacheOnDisc(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
		view = inflater.inflate(R.layout.layout_upload_pop, null);
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = context.getResources().getDisplayMetrics().heightPixels;
		density = context.getResources().getDisplayMetrics().density;	
		lvUpload = (ListView) view.findViewById(R.id.lvUpload);
		uploadAdapter = new UploadAdapter(context);
		lvUpload.setAdapter(uploadAdapter);
		lvUpload.setDivider(context.getResources().getDrawable(R.color.common_line_color));
		lvUpload.setDividerHeight(1);
		btnSure = (Button) view.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(false);
		pop.setBackgroundDrawable(new BitmapDrawable()); 
		pop.setFocusable(true);
		// Runs for every dismissal, whether from hide() or after success. It marks the batch
		// cancelled and reports dismiss() only if the batch did not finish.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isCancelUpload = true;
				//上传取消后，直接调用回调
				if(uploadResultClickListener != null && !isFinishUpload){
					uploadResultClickListener.dismiss();
				}
			}
		});
	}
	/**
	 * Does nothing while the popup is already showing. Otherwise it resets the flags and the URL
	 * map, bumps the session, and starts the chain at index 0. A null or empty list shows an empty
	 * popup and uploads nothing.
	 */
	public void show(View content,ArrayList<UploadImageInfo> infos,UploadResultClickListener uploadResultClickListener){
		if(!pop.isShowing()){
			if(infos == null) infos = new ArrayList<UploadImageInfo>();
			isCancelUpload = false;
			isFinishUpload = false;
			uploadSession++;
			uploadHttps.clear();
			this.infos = infos;
			this.uploadResultClickListener = uploadResultClickListener;
			uploadAdapter.notifyDataSetChanged();
			pop.showAtLocation(content, Gravity.CENTER, 0, 0);
			if(infos.size() > 0){
				startUpload(0, true);
			}
		}
	}
	
	/**
	 * Re-encodes the image to a new random file and returns that file's absolute path. It returns
	 * an empty string if the image cannot be decoded or written. Only paths ending in lowercase
	 * .jpg or .jpeg stay JPEG; every other suffix, including .JPG, becomes PNG.
	 */
	private String compressBeforeUpload(String orgiPath){
		File orgiFile = new File(orgiPath);
		String destPath = "";
		String suffix = ".jpg";
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if(orgiPath.endsWith(".jpg") || orgiPath.endsWith(".jpeg")){
			format = Bitmap.CompressFormat.JPEG;
		}else{
			format = Bitmap.CompressFormat.PNG;
			suffix = ".png";
		}
		try {
			Bitmap orgiBitmap = BitmapFactory.decodeFile(orgiPath);
			if(orgiBitmap == null){
				return destPath;
			}
			// The quality chosen below drops as the source file grows. For example, a 300 KB file
			// (307200 bytes) fails the 102400 test but passes 512000, so it gets quality 70. PNG
			// output ignores the quality value because PNG is lossless.
			File destFile = Paths.getRandomFile(suffix);
			FileOutputStream out = new FileOutputStream(destFile);
			// 根据图片文件的大小，决定压缩的参数
			if (orgiFile.length() < 1024 * 100) {
				orgiBitmap.compress(format, 80, out);
			} else if (orgiFile.length() < 1024 * 500) {
				orgiBitmap.compress(format, 70, out);
			} else if (orgiFile.length() < 1024 * 1024) {
				orgiBitmap.compress(format, 60, out);
			} else if (orgiFile.length() < 1024 * 1024 * 2) {
				orgiBitmap.compress(format, 50, out);
			}else{
				orgiBitmap.compress(format, 40, out);;
			}
			out.flush();
			out.close();
			destPath = destFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return destPath;
	}
	
	/**
	 * Marks the item UPLOADING and compresses it synchronously. Unless the batch was cancelled, it
	 * then sends the copy with the stored user's id and token. Passing isGoon as true chains to
	 * the next index after each result; retries pass false so only the tapped item is resent.
	 */
	private void startUpload(final int position,final boolean isGoon){
		UserInfo user = new UserPreferences(context).getUser();
		final int session = uploadSession;
		final String fileUrl = infos.get(position).getImagePath();
		infos.get(position).setUploadType(UploadTypeCode.UPLOADING);
		uploadAdapter.notifyDataSetChanged();
		final String compressPath = compressBeforeUpload(fileUrl);
		// When the batch is cancelled nothing is sent, so no callback ever runs for this index.
		if(!isCancelUpload){
			HairWorksTask.uploadHairWorksImage(context, user.getUserid(),user.getToken(),compressPath, new UploadCallBack() {
				@Override
				public void onProgressUpdate(long max, long current) {
				}
				@Override
				public void onPreExecute() {
					
				}
				@Override
				public void onPostExecute(UploadResult result) {
					// The same index is used, so a result from an earlier session is dropped.
					if(session != uploadSession){
						if(new File(compressPath).exists()){
							new File(compressPath).delete();
						}
						return;
					}
					UploadImageInfo info = infos.get(position);
					// Status 0 means success, and the URL is read from the message JSON at
					// data.path. If parsing fails, no URL is recorded and the item stays
					// UPLOADING.
					if(result.status == 0){
						try {
							String httpUploadSuccess = new JSONObject(result.message).getJSONObject("data").getString("path");
							// The map is keyed by index, so a retried index replaces its entry
							// instead of adding a new one. Its size therefore counts distinct
							// finished indices.
							uploadHttps.put(String.valueOf(position), httpUploadSuccess);
							info.setHttpUploadSuccess(httpUploadSuccess);
							info.setUploadType(UploadTypeCode.UPLOAD_SUCCESS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// The server's message field is kept for display. The item is marked
						// failed even when that JSON cannot be parsed.
						try {
							String errorMessage = new JSONObject(result.message).getString("message");
							info.setFailureMessage(errorMessage);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						info.setUploadType(UploadTypeCode.UPLOAD_FAILURE);
					}
					//上传完成后，删除已经压缩的图片
					if(new File(compressPath).exists()){
						new File(compressPath).delete();
					}
					uploadAdapter.notifyDataSetChanged();
					//判断是否已经完成上传
					if(uploadHttps.size() == infos.size()){
						//如果上传完成，回调所有的http路径
						if(uploadResultClickListener != null && !isCancelUpload){
							// This must be set before pop.dismiss(); otherwise the dismiss
							// listener would report dismiss() as well as success.
							isFinishUpload = true;
							pop.dismiss();
							uploadResultClickListener.success(infos.get(0).getHttpUploadSuccess(),getAllUploadHttp());
						}
					}else{
						//尚未全部上传完成，继续上传下一张
						if(position + 1 < infos.size() && isGoon){
							// A failure does not stop the chain. For example, with three images
							// where the second fails, the third still uploads and the map ends at
							// size 2. Success then waits until the failed row is retried and fills
							// the map to 3.
							startUpload(position + 1,isGoon);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Appends each item's URL plus a comma, then removes the final comma. For example, URLs a and
	 * b give "a,b", and an empty list gives "". An item without a URL appears as the text null.
	 */
	public String getAllUploadHttp(){
		String result = "";
		for(int i = 0;i < infos.size();i++){
			String httpUrl = infos.get(i).getHttpUploadSuccess();
			result = result + httpUrl + ",";
		}
		if(result.length() > 0){
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	
	public void hide(){
		if(pop.isShowing()){
			pop.dismiss();
		}
	}
	/**
	 * Reads the outer infos list directly, so notifyDataSetChanged must be called after items or
	 * the list change.
	 */
	public class UploadAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public UploadAdapter(Context context){
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}
		@Override
		public UploadImageInfo getItem(int position) {
			return infos != null ? infos.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_upload, null);
				holder.layoutItem = convertView.findViewById(R.id.layoutItem);
				holder.tvUploadStatus = (TextView) convertView.findViewById(R.id.tvUploadStatus);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.ivUpload = (ImageView) convertView.findViewById(R.id.ivUpload);
				holder.ivUploadStatus = (ImageView) convertView.findViewById(R.id.ivUploadStatus);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			final UploadImageInfo data = infos.get(position);
			holder.tvNum.setText(position + 1 + "");
			// Rows are recycled, so the colour, tags and click listeners are reset here before the
			// current state is applied.
			holder.tvUploadStatus.setTextColor(parent.getResources().getColor(R.color.common_black_99_color));
			// These position tags tell failureClickListener which item to retry.
			holder.tvUploadStatus.setTag(position);
			holder.ivUploadStatus.setTag(position);
			holder.tvUploadStatus.setOnClickListener(null);
			holder.ivUploadStatus.setOnClickListener(null);
			switch (data.getUploadType()) {
			case UploadTypeCode.UPLOADING:
				holder.tvUploadStatus.setText("上传中");
				holder.ivUploadStatus.setBackgroundResource(R.drawable.icon_uploading);
				break;
			case UploadTypeCode.UPLOAD_SUCCESS:
				holder.tvUploadStatus.setText("上传成功");
				holder.tvUploadStatus.setTextColor(parent.getResources().getColor(R.color.common_green_color));
				holder.ivUploadStatus.setBackgroundResource(R.drawable.icon_upload_success);
				break;
			case UploadTypeCode.UPLOAD_FAILURE:
				holder.tvUploadStatus.setText("上传失败");
				holder.tvUploadStatus.setTextColor(parent.getResources().getColor(R.color.common_red_color));
				holder.ivUploadStatus.setBackgroundResource(R.drawable.icon_upload_failure);
				holder.tvUploadStatus.setOnClickListener(failureClickListener);
				holder.ivUploadStatus.setOnClickListener(failureClickListener);
				break;
			case UploadTypeCode.UPLOAD_READY:
				holder.tvUploadStatus.setText("准备上传");
				holder.ivUploadStatus.setBackgroundResource(R.drawable.icon_upload_ready);
				break;
			}
			String imagePath = data.getImagePath();
			if(imagePath.startsWith("http")){
				ImageLoader.getInstance().displayImage(imagePath, holder.ivUpload,options);
			}else if(imagePath.startsWith("/")){
				ImageLoader.getInstance().displayImage("file://" + imagePath, holder.ivUpload,options);
			}
			return convertView;
		}
		class Holder{
			View layoutItem;
			TextView tvNum;
			TextView tvUploadStatus;
			ImageView ivUpload;
			ImageView ivUploadStatus;
		}
		
	}
	
	/**
	 * Parses the row index from the tapped view's tag and resends only that item, without chaining
	 * to the next one.
	 */
	private View.OnClickListener failureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.valueOf(v.getTag().toString());
			startUpload(position,false);
		}
	};
	
	/**
	 * dismiss() reports that the popup closed before the batch finished. success() passes the
	 * first URL and the comma-joined list.
	 */
	public interface UploadResultClickListener{
		public void dismiss();
		public void success(String imageHttp,String imagesHttp);
	}
}
