/*
 * Builds an XML logout command for all devices under request type 4, using the email and password
 * inherited from EmailLogin: a root element wraps Logout, which carries AllDevices="true" and
 * EmailID, Password and Android children. The finished text passes through
 * StringUtils.escapeXmlText before it is returned.
 */
package com.solroza.almondplus.cloud.request;

import android.util.Xml;

import com.solroza.almondplus.sdk.SdkConfig;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class LogoutAllRequest extends EmailLogin {

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final String toRequestString() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            xmlSerializer.setOutput(writer);

            xmlSerializer.startTag("", "root");

            xmlSerializer.startTag("", "Logout");

            // XmlPull accepts attributes only straight after startTag, so this must come before
            // any child element.
            xmlSerializer.attribute("", "AllDevices", "true");

            xmlSerializer.startTag("", "EmailID").text(email).endTag("", "EmailID");

            xmlSerializer.startTag("", "Password").text(password).endTag("", "Password");

            xmlSerializer.startTag("", "Android").text(SdkConfig.serverUrl).endTag("", "Android");

            xmlSerializer.endTag("", "Logout");

            xmlSerializer.endTag("", "root");

            // endDocument closes open tags and flushes the serializer, so the writer holds the
            // whole document only after this call.
            xmlSerializer.endDocument();

            final String request = writer.toString();
            // The request carries the password, so only its creation is logged
            Logger.e("SDK", "Logout All XML created.");

            return StringUtils.escapeXmlText(request);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
