/*
 * Builds SOAP envelopes for the CRS web service, posts them, and reduces each reply to a bare out
 * element. post is the single entry point: getHeader serializes the ConfigClient account into an
 * AuthenticationToken fragment, and getXml wraps that header and the caller's ready-made body XML
 * into an envelope. After the HTTP call, the raw reply is trimmed to an <out>…</out> string, which
 * subclasses hand to toBean. Every deserialization first goes through allowResponseTypes, so
 * responses can only instantiate XStream's default-permitted types and classes under
 * org.server.memeber.
 */
package org.server.bussiness;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.lang.StringUtils;
import org.server.bussiness.Internet.HttpUtil;
import org.server.bussiness.Internet.InternetConfig;
import org.server.bussiness.Internet.ResponseEntity;
import org.server.bussiness.util.ASCXStream;
import org.server.memeber.crs.AuthenticationToken;
import org.server.memeber.crs.Result;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 所有Bean接执行post操作之前都走这里
 * 在这里做SOAP的xml拼装
 */
public class BaseAccessor {
    /**
     * 根据接口方法名访问服务,获取返回xml串
     */
    public String post(String params, String method) {
        // Starts empty. If the status is neither 0 nor 1, post returns "" without logging
        // anything.
        String result = "";
        InternetConfig config = InternetConfig.defaultConfig();

        String header = getHeader();
        // params is inserted verbatim as XML and is not escaped here, so callers must already have
        // escaped any text values inside it.
        String xml = getXml(header, params, method, "http://webservice.guest.business.crs.example");
        // 只打印方法体, header里带有账号密码
        System.out.println("--------params::" + params);

        long start = System.currentTimeMillis();
        // Status 0 is treated as success. Status 1 is logged and thrown.
        ResponseEntity res = HttpUtil.webServerString(ConfigClient.URL, xml, config, method);
        if (res.getStatus() == 0) {
            result = res.getContentAsString();
            // Worked example: a reply containing <out xmlns="u"><result>0</result></out> gives "
            // xmlns="u"><result>0</result>" here. The next line cuts at the first '>' to leave
            // <result>0</result>, which is then rewrapped as <out><result>0</result></out>.
            // Dropping the attributes lets the "out" alias match. If "<out" is absent, both calls
            // return null and the string becomes "<out>null</out>".
            result = StringUtils.substringBetween(result, "<out", "</out>");
            result = StringUtils.substringAfter(result, ">");
            result = "<out>" + result + "</out>";

            long end = System.currentTimeMillis();
            System.out.println("调用" + method + "耗时：" + (end - start) + "ms");

            XStream xmlXStream = new ASCXStream();
            allowResponseTypes(xmlXStream);
            xmlXStream.alias("out", Result.class);
            // The reply is parsed as Result only to log a non-zero result code. The unparsed
            // wrapped XML is returned either way.
            Result s = (Result) xmlXStream.fromXML(result);
            if (s.getResult() != 0) {
                System.out.println("post error: " + s);
            }
        } else if (res.getStatus() == 1) {
            System.out.println("post error: " + method + ", url=" + ConfigClient.URL + ", params=" + params);
            throw new IllegalStateException("post error: " + method + ", url=" + ConfigClient.URL);
        }
        return result;
    }

    /**
     * 获取header的字符串
     */
    private String getHeader() {
        XStream xmlXStream = new ASCXStream();
        xmlXStream.processAnnotations(AuthenticationToken.class);
        xmlXStream.alias("AuthenticationToken", AuthenticationToken.class);
        AuthenticationToken at = new AuthenticationToken(ConfigClient.USERNAME, ConfigClient.PASSWORD);
        return xmlXStream.toXML(at);
    }

    /**
     * 拼装成SOAP的xml串
     *
     * @param header     放在xml头部的字符串
     * @param bodyData   方法体
     * @param method     方法名
     * @param name_space 命名空间
     */
    private String getXml(String header, String bodyData, String method, String name_space) {
        XmlSerializer xs = null;
        try {
            xs = XmlPullParserFactory.newInstance().newSerializer();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        StringWriter writer = new StringWriter();

        try {
            xs.setOutput(writer);
            // Writes the XML declaration with UTF-8 and standalone="yes" before the envelope.
            xs.startDocument("UTF-8", true);

            xs.startTag("", "soap:Envelope");
            xs.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            xs.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            xs.attribute("", "xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
            // A blank header leaves out the soap:Header element entirely.
            if (StringUtils.isNotBlank(header)) {
                xs.startTag("", "soap:Header");
                // This is placeholder text that is swapped out after serialization. Because
                // StringUtils.replace substitutes every occurrence, the token must not appear
                // anywhere else in the output, including inside params.
                xs.text("ThisISHeadER");
                xs.endTag("", "soap:Header");
            }
            xs.startTag("", "soap:Body");
            // The operation name is used as the raw element name, so it must be a valid XML name.
            xs.startTag("", method);
            xs.attribute("", "xmlns", name_space);
            // Blank body data leaves the operation element empty, as getAllRateCode relies on.
            if (StringUtils.isNotBlank(bodyData)) {
                xs.text("ThisISBoDY");
            }
            xs.endTag("", method);
            xs.endTag("", "soap:Body");
            xs.endTag("", "soap:Envelope");
            xs.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String tempString = writer.getBuffer().toString();

        // 占位符替换成原样的header和方法体, 避免被序列化器转义
        tempString = StringUtils.replace(tempString, "ThisISHeadER", header);
        tempString = StringUtils.replace(tempString, "ThisISBoDY", bodyData);

        return tempString;
    }

    /**
     * 把xml格式的字符串转成java bean
     * @param cls    bean类
     */
    public static <T> T toBean(String xmlStr, Class<T> cls) {
        ASCXStream xstream = new ASCXStream();
        allowResponseTypes(xstream);
        // processAnnotations registers cls's aliases so the root element maps to it. The cast is
        // unchecked, so a mismatched root surfaces as a ClassCastException at the caller's
        // assignment.
        xstream.processAnnotations(cls);
        @SuppressWarnings("unchecked")
        T t = (T) xstream.fromXML(xmlStr);
        return t;
    }

    /**
     * 只允许反序列化标准类型和业务bean类型
     */
    private static void allowResponseTypes(XStream xstream) {
        // This resets the instance to XStream's default permission set. The "**" wildcard then
        // also admits every class in org.server.memeber and all of its subpackages.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] { "org.server.memeber.**" });
    }
}
