/*
 * Resolves the playable address of a test video by one of two routes: posting a zipped sample and
 * test settings to a resolver service that answers with JSON holding a "url" key, or fetching the
 * page at the base URL and leaving subclasses to extract the link through getRegExPattern and
 * getVideoURL. The helpers findUrlWithPattern, formatURL, decodeURL and validateURL are meant to
 * be chained on the fetched text by those subclasses. A status field records the outcome category
 * and is read back through getStatus.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

abstract class TUMediaURLResolver
{
  private static final String TAG = "TUMediaURLResolver";
  private static final String DEFAULT_USER_AGENT = TUDeviceInfo.getUserAgent();
  /**
   * Private and set only in this class, to READ_EXCEPTION by the constructor and to
   * UNABLE_TO_EXTRACT_URL when remote resolution starts.
   */
  private TTQoSTestStatusEnum status;
  private final String baseURL;
  private String cookie;
  private final String newUserAgentValue;
  /**
   * Each entry is a pair where index 0 is the text to find and index 1 its replacement; both
   * formatURL and the remote request read only those two indexes.
   */
  final ArrayList<String[]> videoURLDecoderValues;
  final String newPattern;
  static final String DEFAULT_CHARSET = "UTF-8";
  private static final String VIDEO_RESOLVER_API_VERSION = "v1";
  private static final String JSON_URL_KEY = "url";
  
  public TUMediaURLResolver(String aBaseURL, TTQoSVideoConfig videoConfig)
  {
    this.status = TTQoSTestStatusEnum.READ_EXCEPTION;
    this.baseURL = aBaseURL;
    this.newUserAgentValue = videoConfig.getVideoTestUserAgent();
    this.videoURLDecoderValues = videoConfig.getVideoURLDecoderValues();
    this.newPattern = videoConfig.getVideoTestPattern();
    this.cookie = videoConfig.getVideoTestCookie();
  }
  
  /**
   * Builds a multipart POST of the zipped sample plus config fields and returns the JSON "url"
   * value on HTTP 200, or null on any other outcome; the temporary zip file is removed in the
   * finally block.
   */
  public String resolveVideoLinkRemotely(Context context, String resolverUrl, String customerName, String accountName, String sampleName, String deploymentId)
  {
    status = TTQoSTestStatusEnum.UNABLE_TO_EXTRACT_URL;
    HttpsURLConnection conn = null;
    io.sentry.instrumentation.file.SentryFileInputStream zippedPayload = null;
    DataOutputStream request = null;
    InputStreamReader streamReader = null;
    BufferedReader reader = null;
    File payloadFile = null;
    // A null sample name becomes empty so the zip helper always receives a string.
    sampleName = sampleName == null ? "" : sampleName;
    try {
      payloadFile = TUUtilityFunctions.zip(sampleName, "_temp_", context);
      // Returns before any connection is opened, so the finally block only has to handle null
      // streams and connection.
      if (payloadFile == null) {
        return null;
      }
      zippedPayload = io.sentry.config.a_2.d(payloadFile, new FileInputStream(payloadFile));
      // resolverUrl is joined directly to the version segment, so it must end with a slash;
      // customer and account names become further path segments.
      String url = resolverUrl + VIDEO_RESOLVER_API_VERSION + "/" + customerName + "/" + accountName + "?os=android&osVersion=" + Build.VERSION.RELEASE + "&sdkVersion=" + TNAT_SDK_SystemConfiguration.getSDKVersion();
      conn = (HttpsURLConnection)new URL(url).openConnection();
      TUUploadFile.setupPostHTTPRequest(conn);
      
      String deviceId = T_StaticDefaultValues.getDefaultDeviceID();
      request = new DataOutputStream(conn.getOutputStream());
      TUUploadFile.addFormDataZip(request, zippedPayload, "payload", "payload", payloadFile);
      
      TUUploadFile.addFormData(request, "deployment", deploymentId);
      TUUploadFile.addFormData(request, "deviceid", deviceId);
      TUUploadFile.addFormData(request, "hash", TUHashFactory.getSalt(payloadFile, deploymentId, deviceId));
      TUUploadFile.addFormData(request, "videoTestLink", this.baseURL);
      
      String testUA = this.newUserAgentValue;
      if (testUA != null) {
        TUUploadFile.addFormData(request, "videoTestUserAgent", testUA);
      }
      String pattern = this.newPattern;
      if (pattern != null) {
        TUUploadFile.addFormData(request, "videoTestPattern", pattern);
      }
      // Serialises the pairs as a bracketed list, e.g. pairs {a,b} and {c,d} give "[[a,b],[c,d],"
      // and the last comma is then swapped for "]", yielding "[[a,b],[c,d]]".
      if (this.videoURLDecoderValues.size() > 0)
      {
        StringBuilder stringBuilder = new StringBuilder("[");
        for (String[] strings : this.videoURLDecoderValues)
        {
          stringBuilder.append("[").append(strings[0]).append(",").append(strings[1]).append("],");
        }
        int commaIndex = stringBuilder.lastIndexOf(",");
        stringBuilder.replace(commaIndex, commaIndex + 1, "]");
        TUUploadFile.addFormData(request, "videoURLDecoderValues", stringBuilder.toString());
      }
      TUUploadFile.addFormData(request, "latitude", String.valueOf(TNAT_LISTENER_Location.getLastKnownLatitude()));
      TUUploadFile.addFormData(request, "longitude", String.valueOf(TNAT_LISTENER_Location.getLastKnownLongitude()));
      
      // The footer must follow every field; getResponseCode then sends the body and waits for the
      // reply.
      TUUploadFile.addFormDataFooter(request);
      
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
      {
        streamReader = new InputStreamReader(conn.getInputStream(), DEFAULT_CHARSET);
        reader = new BufferedReader(streamReader);
        String textLine;
        StringBuilder receivedString;
        // Lines are concatenated without separators, which is harmless for a JSON body.
        for (receivedString = new StringBuilder();; receivedString.append(textLine))
        {
          textLine = reader.readLine();
          if (textLine == null) {
            break;
          }
        }
        String receivedStr = receivedString.toString();
        // A cheap text check before parsing; a body that mentions "url" but is not valid JSON
        // throws and falls into the general catch, giving null.
        if (receivedStr.contains(JSON_URL_KEY))
        {
          JSONObject rootObj = new JSONObject(receivedStr);
          if (rootObj.has(JSON_URL_KEY))
          {
            return rootObj.getString(JSON_URL_KEY); } }
      }
    }
    catch (IOException e)
    {
      TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "IO Ex thrown while resolving link remotely1.", e);
    }
    catch (Exception e)
    {
      TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex thrown while resolving link remotely2.", e);
    }
    finally
    {
      try
      {
        // Closing the BufferedReader also closes the reader it wraps, so the inner one is closed
        // directly only when the outer was never created.
        if (reader != null) {
          reader.close();
        } else if (streamReader != null) {
          streamReader.close();
        }
      } catch (Exception ignored) {}
      TUUtilityFunctions.ioStreamSafeClose(zippedPayload);
      TUUtilityFunctions.ioStreamSafeClose(request);
      if (conn != null) {
        try
        {
          TUUtilityFunctions.ioStreamSafeClose(conn.getErrorStream());
          conn.disconnect();
        } catch (Exception ignored) {}
      }
      // Runs for every outcome once zipping has produced a file, so no temporary payload outlives
      // the call.
      if ((payloadFile != null) && (payloadFile.exists())) {
        try
        {
          payloadFile.delete();
        }
        catch (Exception e) {}
      }
    }
    return null;
  }
  
  /**
   * Performs a GET on the base URL and returns the body, or null when the connection cannot be
   * built, the read fails or the body is too short.
   */
  public String retrieveResponseBody()
  {
    HttpsURLConnection connection = null;
    try
    {
      connection = setUpConnection();
      if (connection == null) {
        return null;
      }
      return readInputStreamToString(connection);
    }
    catch (Exception e)
    {
      TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex thrown while retrieving video payload.", e);
    }
    finally
    {
      if (connection != null) {
        try
        {
          connection.disconnect();
        } catch (Exception ignored) {}
      }
    }
    return null;
  }
  
  public abstract String getVideoURL(Context context, String customerName, String accountName);
  
  public HttpsURLConnection setUpConnection()
  {
    // The configured user agent wins; otherwise the device default computed once at class load is
    // used.
    String userAgent = this.newUserAgentValue != null ? this.newUserAgentValue : DEFAULT_USER_AGENT;
    HttpsURLConnection conn = null;
    try
    {
      // A base URL that is not HTTPS makes this cast throw, which the catch turns into a null
      // result.
      conn = (HttpsURLConnection)new URL(this.baseURL).openConnection();
      
      conn.setRequestProperty("User-Agent", userAgent);
      if (this.cookie != null)
      {
        // The placeholders \date\ and \rand\ in the cookie template are replaced with today's
        // eight-digit yyyyMMdd date and a random number from 0 to 999.
        int rand = new Random().nextInt(1000);
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        this.cookie = this.cookie.replaceAll("\\\\date\\\\", date).replaceAll("\\\\rand\\\\", String.valueOf(rand));
        conn.setRequestProperty("Cookie", this.cookie);
      }
      conn.setRequestMethod("GET");
      conn.setUseCaches(false);
    }
    catch (Exception ex)
    {
      TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Ex thrown while constructing connection - Video.", ex);
      conn = null;
    }
    return conn;
  }
  
  public abstract String getRegExPattern();
  
  /**
   * Applies each configured pair in list order, so a later pair sees the output of earlier ones;
   * with no pairs it falls back to one fixed substitution.
   */
  public String formatURL(String videoURL)
  {
    if (this.videoURLDecoderValues.size() > 0)
    {
      for (String[] replacementLabels : this.videoURLDecoderValues)
      {
        videoURL = videoURL.replace(replacementLabels[0], replacementLabels[1]);
      }
    }
    else
    {
      videoURL = videoURL.replace("\\u0026", "&");
    }
    return videoURL;
  }
  
  private String readInputStreamToString(HttpsURLConnection connection)
  {
    // Lines are appended without separators, so the length check counts only line content.
    StringBuffer result = new StringBuffer();
    String inputLine;
    BufferedReader inputStream = null;
    try
    {
      inputStream = new BufferedReader(new InputStreamReader(new BufferedInputStream(connection.getInputStream()), DEFAULT_CHARSET));
      while ((inputLine = inputStream.readLine()) != null) {
        result.append(inputLine);
      }
      inputLine = result.toString();
      // Payloads shorter than 100 characters are treated as unusable
      return inputLine.length() >= 100 ? inputLine : null;
    }
    catch (Exception ex)
    {
      TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex while retrieving payload for media.", ex);
    }
    finally
    {
      try
      {
        if (inputStream != null) {
          inputStream.close();
        }
      }
      catch (Exception e)
      {
        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex while closing inputStream.", e);
      }
    }
    return null;
  }
  
  /**
   * Returns capture group 1 of the first match; a null input, no match, an invalid expression or a
   * pattern with no capturing group all yield null.
   */
  public String findUrlWithPattern(String logData, String newRegularExpression)
  {
    String videoURL = null;
    if (logData == null) {
      return null;
    }
    try
    {
      Pattern pattern = Pattern.compile(newRegularExpression);
      Matcher matcher = pattern.matcher(logData);
      if (matcher.find()) {
        videoURL = matcher.group(1);
      }
    }
    catch (Exception e) {}
    return videoURL;
  }
  
  public String decodeURL(String videoURL)
  {
    if (videoURL != null) {
      try
      {
        return URLDecoder.decode(videoURL, DEFAULT_CHARSET);
      }
      catch (Exception ex)
      {
        TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Ex while decoding URL", ex);
      }
    }
    return null;
  }
  
  /**
   * Checks only that java.net.URL accepts the string, for example that its protocol is known;
   * nothing is fetched.
   */
  public Boolean validateURL(String aUrl)
  {
    try
    {
      new URL(aUrl);
      return true;
    }
    catch (Exception e) {}
    return false;
  }
  
  public TTQoSTestStatusEnum getStatus()
  {
    return this.status;
  }
}
