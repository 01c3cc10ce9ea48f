/*
 * Posts form fields and files as one multipart/form-data request on a background task, reporting
 * progress and the server reply through an UploadCallBack. upload() stores the inputs and starts
 * the task. doInBackground opens the connection and sets headers, generateParams writes the field
 * parts, and uploadFiles streams each file and the closing delimiter; the reply text is then
 * wrapped in an UploadResult. The random boundary is made once per instance and shared by the
 * Content-Type header and every body part.
 */
package com.elsanor.ihair.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elsanor.ihair.AppApplication;
import com.elsanor.ihair.http.core.SingleTAsyncTask;
import com.elsanor.ihair.preferences.LocationPreferences;
import com.elsanor.ihair.util.SystemUtils;
import com.elsanor.ihair.view.upload.UploadCallBack;
import com.elsanor.ihair.view.upload.UploadResult;
import com.zalvotor.android.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 上传图片的异步任务
 */
public class UploadTask extends SingleTAsyncTask<String, Long, UploadResult> {

    //所有上传的参数
    private HashMap<String,String> params = new HashMap<>();
    //所有的上传文件
    private ArrayList<String> filePaths = new ArrayList<>();
    //服务器路径
    private String serverPath;
    //上下文
    private Context context;
    //上传的回调类
    public UploadCallBack uploadCallBack;
    //请求分界线的前缀符
    private String prefix = "--";
    //分界线
    private String doundary = UUID.randomUUID().toString();
    //请求换行符
    private String lineEnd = "\r\n";
    //请求结尾的文件
    private String httpUploadFileEnd = prefix+doundary+prefix+lineEnd;

    /**
     * 上传结束执行方法
     * @param uploadResult 上传结果
     */
    @Override
    protected void onPostExecute(UploadResult uploadResult) {
        // The callback is optional; every forwarding method checks it, so the upload still runs
        // when none was given.
        if(null != uploadCallBack){
            uploadCallBack.onPostExecute(uploadResult);
        }
    }

    /**
     * Forwards the start signal to the callback only when upload() supplied one.
     */
    @Override
    protected void onPreExecute() {
        if(null != uploadCallBack){
            uploadCallBack.onPreExecute();
        }
    }

    /**
     * 上传进度更新方法
     * @param values 文件总长度以及已上传长度
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        if(null != uploadCallBack){
            // values[0] is the byte total of the file being sent and values[1] is the bytes sent
            // of that file so far, matching the order in publishProgress(total, tempLen); the
            // counts restart for each file.
            uploadCallBack.onProgressUpdate(values[0], values[1]);
        }
    }

    /**
     * 调用上传的所有参数
     * @param context
     * @param serverPath 上传服务端的地址
     * @param params 上传参数
     * @param filePaths 上传的图片路径
     * @param uploadCallBack 回调接口，上传的结果
     */
    public void upload(Context context, String serverPath,HashMap<String,String> params,
                       ArrayList<String> filePaths,UploadCallBack uploadCallBack){
        // The fields must be set before execute(), because doInBackground reads them and ignores
        // its own varargs; passing null for params or filePaths replaces the empty defaults, and
        // the later loops then throw, which ends in the failure result.
        this.params = params;
        this.context = context;
        this.filePaths = filePaths;
        this.serverPath = serverPath;
        this.uploadCallBack = uploadCallBack;
        execute();
    }

    /**
     * 生成请求参数部分
     * @return
     */
    private String generateParams(){
        // Each field becomes one part; for example, {"a":"1"} yields "--B\r\nContent-Disposition:
        // form-data; name=\"a\"\r\n\r\n1\r\n", where B is the boundary.
        StringBuilder sb = new StringBuilder();
        for(Iterator<String> it = params.keySet().iterator();it.hasNext();){
            String key = it.next();
            String value = params.get(key);
            sb.append(prefix+doundary+lineEnd);
            sb.append("Content-Disposition: form-data; name=\""+key+"\"\r\n");
            sb.append(lineEnd);
            sb.append(value);
            sb.append(lineEnd);
        }
        return  sb.toString();
    }

    /**
     * 上传文件的方法
     */
    private void uploadFiles(DataOutputStream dos) throws IOException {
        //上传的所有文件
        for (int i = 0; i < filePaths.size(); i++) {
            String path = filePaths.get(i);
            StringBuilder sb = new StringBuilder();
            sb.append(prefix+doundary+lineEnd);
            // Every file goes under the field name "file", with the filename taken after the last
            // slash, so "/sdcard/pic/a.jpg" becomes "a.jpg"; a path with no slash gives
            // lastIndexOf -1, plus 1 is 0, so the whole path is used.
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+path.substring(path.lastIndexOf("/") + 1)+"\""+lineEnd);
            sb.append(lineEnd);
            LoggerFactory.getHttpLog(false).error(sb.toString());
            dos.write(sb.toString().getBytes());
            LoggerFactory.getHttpLog(false).error("文件数据.....");

            //开始写文件的数据流
            FileInputStream fis = new FileInputStream(path);
            // For a FileInputStream opened just now, available() gives the remaining bytes, which
            // serves as this file's total; tempLen starts at zero for each file.
            long total = fis.available();
            byte[] buffer = new byte[1024*4];
            int len = 0;
            long tempLen = 0;

            while((len = fis.read(buffer)) != -1 ){
                dos.write(buffer, 0, len);
                tempLen += len;
                publishProgress(total, tempLen);
                try {
                    // The thread pauses 100 ms after each chunk of up to 4096 bytes, so a
                    // 40960-byte file takes 10 chunks and about one extra second.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            fis.close();
            // A CRLF ends this file's data before the next delimiter or the closing "--boundary--"
            // line.
            dos.write(lineEnd.getBytes());
            LoggerFactory.getHttpLog(false).error(lineEnd);
        }
        //请求结束
        dos.write(httpUploadFileEnd.getBytes());
        LoggerFactory.getHttpLog(false).error(httpUploadFileEnd);
        //刷新流
        dos.flush();
    }

    @Override
    protected UploadResult doInBackground(String... params) {
        try {
            // The server path is appended directly to the image root URL with no separator added,
            // so one of them must supply the slash.
            String uploadUrl = AppApplication.requestImageUrl+serverPath;
            URL url = new URL(uploadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 5*60*1000 = 300000 ms, a five-minute connect timeout.
            conn.setConnectTimeout(5*60*1000);

            // As in the other requests, index 0 of the stored location is sent as LAT and index 1
            // as LNG.
            double[] locations = LocationPreferences.getLocation(context);
            conn.setRequestProperty("LAT", "" + locations[0]);
            conn.setRequestProperty("LNG", "" + locations[1]);
            conn.setRequestProperty("OPENUDID", SystemUtils.getInstance(context).getOpenUid());
            conn.setRequestProperty("CITYID", "" + LocationPreferences.getCityId(context));
            conn.setRequestProperty("APPVERSION", SystemUtils.getInstance(context).getVersion());

            conn.setRequestProperty("jianyue", "jianyue");
            conn.setRequestProperty("VERSION", "4");

            conn.setRequestProperty("User-Agent", "Android"+Build.VERSION.RELEASE);
            conn.setRequestProperty("Connection", "Keep-Alive");

            //使用post方式
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary here must be the same doundary used in the body parts, or the server
            // cannot split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + doundary);
            conn.setRequestProperty("HOST", url.getHost());
            //设置允许输出
            conn.setDoOutput(true);
            // write message body
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            //写请求参数
            String beforeParams = generateParams();
            LoggerFactory.getHttpLog(false).error("上传图片:"+uploadUrl +lineEnd+beforeParams);
            // The body order is fixed: all field parts first, then the file parts, then the
            // closing delimiter written in uploadFiles.
            dos.write(beforeParams.getBytes());

            //写文件的数据流
            uploadFiles(dos);

            // The body is finished and the output closed before the response is read through
            // getInputStream.
            dos.close();

            //读取http服务器返回数据
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader reader = new BufferedReader(isr);
            String line = null;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // readLine drops the line endings, so each line gets "\n" appended and a non-empty
                // reply always ends with a newline.
                result.append(line + "\n");
            }
            is.close();
            LoggerFactory.getHttpLog(false).error(result.toString());
            // An empty reply maps to code 1 with an explanatory message; any other text maps to
            // code 0 and carries the raw reply for the callback to parse.
            if(TextUtils.isEmpty(result)){
                return new UploadResult(1,"上传图片——服务器返回数据空");
            }else{
                return  new UploadResult(0,result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something in the try block throws, such as a connection, file or
        // null-input error, giving code 1 with the message "上传失败".
        return new UploadResult(1,"上传失败");
    }
}
