/*
 * Sends SOAP calls to the CRS web service at ConfigClient.URL and returns the response's out
 * element as XML. post builds an authentication header from the configured user name and password
 * and wraps it with the method's body in an envelope built by getXml. After posting, it cuts out
 * the out element and renames it so toBean can map it onto annotated response classes. A non-zero
 * result code in the reply is only logged, not thrown.
 */
package org.server.bussiness.crs;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.lang.StringUtils;
import org.server.bussiness.ConfigClient;
import org.server.bussiness.Internet.HttpUtil;
import org.server.bussiness.Internet.InternetConfig;
import org.server.bussiness.Internet.ResponseEntity;
import org.server.bussiness.util.ASCXStream;
import org.server.memeber.crs.AuthenticationToken;
import org.server.memeber.crs.Result;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BaseAccessor
{
  public String post(String params, String method)
  {
    String result = "";
    InternetConfig config = InternetConfig.defaultConfig();
    String header = getHeader();//获取头文件
    String xml = getXml(header, params, method, "http://webservice.guest.business.ipegasus.armitage.com");
    System.out.println("--------params::" + xml);
    long start = System.currentTimeMillis();
    // HTTPS is chosen by the URL prefix alone; otherwise the default config is used unchanged.
    if (ConfigClient.URL.startsWith("https")) {
      config.setHttps(true);
    }
    ResponseEntity responseEntity = HttpUtil.webServerString(ConfigClient.URL, xml, config, method);
    if (responseEntity.getStatus() == 0)
    {
      result = responseEntity.getContentAsString();
      // Keeps only the out element's content, whatever attributes its opening tag has. For
      // example, <out xmlns="x"><result>0</result></out> becomes <out><result>0</result></out>. If
      // no such pair exists, the concatenation produces the text null inside the wrapper.
      result = StringUtils.substringBetween(result, "<out", "</out>");
      result = StringUtils.substringAfter(result, ">");
      result = "<out>" + result + "</out>";
      
      long end = System.currentTimeMillis();
      System.out.println("调用" + method + "耗时：" + (end - start) + "ms");
      
      XStream xStream = new ASCXStream();
      xStream.alias("out", Result.class);
      Result r = (Result)xStream.fromXML(result);
      // The parsed Result serves only for logging; the string returned to the caller is the same
      // either way.
      if (r.getResult() != 0) {
        System.out.println("post error: " + r);
      }
    }
    else if (responseEntity.getStatus() == 1)
    {
      // Status 1 throws here; any status other than 0 or 1 falls through and returns the empty
      // string.
      System.out.println("post error: " + method + ", url=" + ConfigClient.URL + ", params=" + xml);
      throw new IllegalStateException("post error: " + method + ", url=" + ConfigClient.URL);
    }
    return result;
  }
  
  private String getHeader()
  {
    XStream xStream = new ASCXStream();
    xStream.processAnnotations(AuthenticationToken.class);
    xStream.alias("AuthenticationToken", AuthenticationToken.class);
    AuthenticationToken authenticationToken = new AuthenticationToken(ConfigClient.USERNAME, ConfigClient.PASSWORD);
    return xStream.toXML(authenticationToken);
  }
  
  // Builds the SOAP envelope with placeholder text, then swaps in the raw header and body XML
  private String getXml(String header, String bodyData, String method, String name_space)
  {
    XmlSerializer serializer = null;
    try
    {
      serializer = XmlPullParserFactory.newInstance().newSerializer();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
    StringWriter writer = new StringWriter();
    try
    {
      serializer.setOutput(writer);
      serializer.startDocument("UTF-8", Boolean.valueOf(true));
      
      serializer.startTag("", "soap:Envelope");
      serializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      serializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
      serializer.attribute("", "xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
      // The placeholders are needed because serializer.text escapes angle brackets, which would
      // turn the header and body XML into plain text. A blank header omits soap:Header entirely,
      // and blank body data leaves the method element empty.
      if (StringUtils.isNotBlank(header))
      {
        serializer.startTag("", "soap:Header");
        serializer.text("ThisISHeadER");
        serializer.endTag("", "soap:Header");
      }
      serializer.startTag("", "soap:Body");
      
      serializer.startTag("", method);
      // The method element carries the SOAP operation name, placed in the service namespace that
      // post passes in.
      serializer.attribute("", "xmlns", name_space);
      if (StringUtils.isNotBlank(bodyData)) {
        serializer.text("ThisISBoDY");
      }
      serializer.endTag("", method);
      serializer.endTag("", "soap:Body");
      
      serializer.endTag("", "soap:Envelope");
      
      serializer.endDocument();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return StringUtils.replace(StringUtils.replace(writer.getBuffer().toString(), "ThisISHeadER", header), "ThisISBoDY", bodyData);
  }
  
  public static <T> T toBean(String xmlStr, Class<T> cls)
  {
    ASCXStream xstream = new ASCXStream();
    // No alias is registered here, so the root element name is matched only through the
    // annotations processed on cls.
    xstream.processAnnotations(cls);
    T t = (T)xstream.fromXML(xmlStr);
    return t;
  }
}
