/*
 * Parses an XML response body with SAX as soon as the parser is constructed, filling result
 * objects that callers read back through the getters. startElement clears the text buffer and
 * creates the object a tag opens, and some tags replace commandType so that later tags are routed
 * to that object. characters gathers the text, and endElement stores it into whichever object the
 * tag name and current commandType select. The end of the root element throws ParseAbortException,
 * which the constructor catches to end parsing early. The success, reason and reasonCode fields
 * collect values across the whole document for createResponse.
 */
package com.solroza.almondplus.parser;

import android.util.SparseArray;

import com.solroza.almondplus.affiliation.AffiliationResponse;
import com.solroza.almondplus.cloud.request.CloudStatusRequest;
import com.solroza.almondplus.devices.info.DeviceGroup;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.devices.info.DeviceSummary;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.notification.request.PreferenceSnapshot;
import com.solroza.almondplus.request.AlmondResponse;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.request.PushRequest;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.ResponseNames;
import com.solroza.almondplus.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ResponseParser extends DefaultHandler {

    /**
     * The Almond being filled. It is created by ALMOND or Almondplus start tags and written by
     * many end-tag branches.
     */
    private Almond almond;
    AffiliationResponse affiliationResponse;
    InputStream input;
    private String mobileInternalIndex;
    /**
     * Holds the character data since the most recent start tag, so a parent's end tag sees only
     * text that follows its last child's start.
     */
    StringBuilder text = new StringBuilder("");
    /**
     * Holds the DeviceSummary entries of the open ValueVariables block, which are handed to
     * currentDevice when that block ends.
     */
    private List values;
    // numeric command type of the request; some response tags replace it while parsing
    int commandType;
    private DeviceGroup currentDevice;
    private DeviceState device;
    /**
     * Receives a device group at each Device end tag for command types 78 and 82.
     */
    private List devices = new ArrayList<DeviceGroup>();
    PreferenceSnapshot notificationPreferences;
    private DeviceSummary lastKnownValue;
    PushRequest genericCommand;
    CloudStatusRequest loginResponse;
    private Almond dynamicAlmond;
    AlmondResponse mobileCommand;
    String deviceMac = null;
    SparseArray almondModes;
    /**
     * Receives an Almond when ALMOND ends under type 258, or when Almondplus ends.
     */
    List almonds = new ArrayList<Almond>();
    BaseMessage almondResponse;
    private String reason;
    private int reasonCode;
    /**
     * This flag is sticky: it becomes true once any element carries success="true" and is never
     * set back to false.
     */
    private boolean success;

    /**
     * The whole parse runs inside the constructor, and after any failure the fields keep whatever
     * was filled before it.
     */
    public ResponseParser(byte[] subContent, int commandType) {

        this.input = new ByteArrayInputStream(subContent);
        this.commandType = commandType;

        SAXParserFactory fac = SAXParserFactory.newInstance();
        SAXParser parser;

        try {

            parser = fac.newSAXParser();

            // ParseAbortException must be caught before its superclass SAXException. It marks a
            // normal stop at the root end tag, so its handler only closes the stream.
            parser.parse(input, this);

        } catch (ParseAbortException e) {

            try {
                input.close();
            } catch (IOException e1) {
            }

        } catch (ParserConfigurationException e) {

        } catch (SAXException e) {
            Logger.d("SDK", "SAXException : xml not well formed" + e);
        } catch (IOException e) {

        }

    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // external entities are never loaded
        return new InputSource(new StringReader(""));
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // SAX may split one text node across several calls, so the chunks are appended rather than
        // assigned.
        if (ch != null)
            text.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName)
            throws ParseAbortException {
        // Branches are tested in order and the first match wins, so a tag handled earlier never
        // reaches a later branch. The first three names match case-sensitively, and most later
        // ones ignore case. A Status tag that arrives while no almond exists matches nothing and
        // is ignored.
        if (qName.equals("ProductType")) {

            almond.productType = text.toString();
            Logger.e("Product-Type", "Got" + almond.productType);

        } else if (qName.equals("Status") && almond != null) {

            Logger.e("Offline", "" + "Almond Status from List " + text.toString());
            almond.online = StringUtils.equalsIgnoreCaseNullSafe(
                    text.toString(), "Online");

        } else if (qName.equals("FirmwareVersion")) {

            almond.firmwareVersion = text.toString();
            Logger.e("Verison", "Got" + almond.firmwareVersion);

        } else if (qName.equalsIgnoreCase("IsActivated")) {

            // pending is true only for the exact text "1".
            loginResponse.pending = text.toString().equals("1");
            Logger.e("activated?", "Got" + loginResponse.pending);

        } else if (qName.equalsIgnoreCase("MinutesRemaining")) {
            try {

                loginResponse.attempts = ParseUtils.toInt(text.toString());
                Logger.e("mins?", "Got" + loginResponse.attempts);

            } catch (NumberFormatException e) {

                Logger.e("Error", "Mins are not integer : " + text);

            }

        } else if (qName.equalsIgnoreCase("UserID")) {

            // UserID is used only for command type 1, and other types ignore it.
            if (commandType == 1) {

                loginResponse.setDetail(text.toString());

            }

        } else if (qName.equalsIgnoreCase("TempPass")) {

            loginResponse.setMessage(text.toString());

        } else if (qName.equalsIgnoreCase("AlmondMAC")) {

            almond.setMac(text.toString());

        } else if (commandType == 258
                && qName.equals("Name")) {

            // A plain Name tag is used only for command type 258; under other types it matches no
            // branch and is dropped.
            almond.setName(text.toString());

        } else if (qName.equalsIgnoreCase("ALMOND")) {
            // Under type 258 an ALMOND element is complete at its end tag and joins almonds.
            if (commandType == 258) {
                almonds.add(almond);
            }
        } else if (qName.equalsIgnoreCase("AlmondName")) {
            almond.setName(text.toString());
        } else if (qName.equalsIgnoreCase("OwnerEmailID")) {

            almond.setOwnerEmail(text.toString());
        } else if (qName.equalsIgnoreCase("MAC")) {

            almond.setMac(text.toString());

        } else if (qName.equalsIgnoreCase("Reason")) {

            Logger.e("CommandParser", "Is Reason null " + text);
            // reason is recorded for every command type and then also copied into the object that
            // the type selects. Types without a branch keep it only here.
            reason = text.toString();

            if (commandType == 1) {

                loginResponse.setToken(text.toString());

            } else if (commandType == 5
                    || commandType == 11
                    || commandType == 15
                    || commandType == 7) {

                almondResponse.setReason(text.toString());

            } else if (commandType == 1026) {

                affiliationResponse.setReason(text.toString());

            } else if (commandType == 64) {

                mobileCommand.reason = text.toString();

            } else if (commandType == 204) {

                genericCommand.setToken(text.toString());

            } else if (commandType == 205) {

                genericCommand.setToken(text.toString());

            }

        } else if (qName.equalsIgnoreCase("root")) {

            // Throwing here ends the SAX parse at the root end tag, so any trailing bytes are
            // never read, and the constructor treats this as normal completion.
            throw new ParseAbortException(this, "Found end tag");

        } else if (qName.equalsIgnoreCase("AlmondplusMAC")) {

            // The same tag feeds different objects depending on the command type, and that type
            // may have been set by an earlier start tag. For example, after
            // AffiliationUserCompleteResponse sets 1026, the MAC goes to affiliationResponse.
            if (commandType == 1026) {

                affiliationResponse.setMac(text.toString());

            } else if (commandType == 172) {

                almond.setMac(text.toString());

            } else if (commandType == 85) {

                dynamicAlmond.setMac(text.toString());

            } else if (commandType == 204) {

                genericCommand.setTitle(text.toString());

            } else if (commandType == 205) {

                genericCommand.setTitle(text.toString());

            } else if (commandType == 83) {

                almond.setMac(text.toString());

            } else if (commandType == 84) {

                almond.setMac(text.toString());

            } else if (commandType == 114
                    || commandType == 90) {

                notificationPreferences.label = text.toString();

            }

        } else if (qName.equalsIgnoreCase("AlmondplusName")) {

            if (commandType == 1026) {

                Logger.e("AlmondCompleteResponse",
                        "Almondplus Name " + text.toString());
                affiliationResponse.setName(text.toString());

            } else if (commandType == 172) {

                almond.setName(text.toString());

            } else if (commandType == 83) {

                almond.setName(text.toString());

            } else if (commandType == 84) {

                almond.setName(text.toString());

            } else if (commandType == 85) {

                dynamicAlmond.setName(text.toString());

            }

        } else if (qName.equalsIgnoreCase("Almondplus")) {

            // Unlike ALMOND, an Almondplus end tag adds the almond whatever the command type.
            almonds.add(almond);

        } else if (qName.equalsIgnoreCase("Device")) {

            // Only group types 78 and 82 build currentDevice, so only those types collect devices
            // here.
            if (commandType == 78) {

                devices.add(currentDevice);

            } else if (commandType == 82) {

                devices.add(currentDevice);
            }

        } else if (qName.equalsIgnoreCase("DeviceName")) {

            // The tags from DeviceName through Location fill the DeviceState created by a Device
            // start tag under type 76.
            device.name = text.toString();

        } else if (qName.equalsIgnoreCase("DeviceType")) {

            device.type = ParseUtils.toInt(text.toString());

        } else if (qName.equalsIgnoreCase("DeviceTypeName")) {

            device.vendor = text.toString();

        } else if (qName.equalsIgnoreCase("AllowNotification")) {

            device.model = text.toString();

        } else if (qName.equalsIgnoreCase("ValueCount")) {

            device.maxLevel = ParseUtils.toInt(text.toString());

        } else if (qName.equalsIgnoreCase("Location")) {

            device.location = text.toString();

        } else if (qName.equalsIgnoreCase("LastKnownValue")) {

            lastKnownValue.setName(text.toString());
            // Entries whose start tag had no Index carry status -1 and are dropped here.
            if (values != null && lastKnownValue!=null && lastKnownValue.getStatus()>=0)
                values.add(lastKnownValue);

        } else if (qName.equalsIgnoreCase("ValueVariables")) {

            // The group takes the list object itself, and the next ValueVariables start creates a
            // new list.
            currentDevice.items = values;

        } else if (qName.equalsIgnoreCase("MobileInternalIndex")) {

            // The raw text is stored for every type, while numeric use depends on the type; a
            // NumberFormatException from that parsing is logged.
            mobileInternalIndex = text.toString();
            try {
                switch (commandType) {
                    case 64:
                        mobileCommand.setMobileInternalIndex(ParseUtils.toInt(mobileInternalIndex));
                        break;

                    case 204:
                        genericCommand.setRetries(ParseUtils.toInt(text.toString()));

                        break;

                    case 205:
                        genericCommand.setRetries(ParseUtils.toInt(text.toString()));

                        break;

                }
            } catch (NumberFormatException e) {
                Logger.e("Number format exception", "caused here");
            }

        } else if (qName.equalsIgnoreCase("DeviceMAC")) {

            deviceMac = text.toString();

        } else if (qName.equalsIgnoreCase("ApplicationID")) {

            genericCommand.setSummary(text.toString());

        } else if (qName.equalsIgnoreCase("Data")) {

            genericCommand.setUrl(text.toString());

        } else if (qName.equalsIgnoreCase("ReasonCode")) {

            // reasonCode is kept for createResponse under every type, and types 1, 5, 7, 11 and 15
            // also copy it into their result object.
            reasonCode = ParseUtils.toInt(text.toString());

            if (commandType == 1) {

                loginResponse.setErrorCode(ParseUtils.toInt(text.toString()));

            } else if (commandType == 5
                    || commandType == 11
                    || commandType == 15
                    || commandType == 7) {

                almondResponse.setReasonCode(ParseUtils.toInt(text.toString()));

            }

        } else if (qName.equalsIgnoreCase("WifiSSID")) {

            affiliationResponse.setSsid(text.toString());

        } else if (qName.equalsIgnoreCase("WifiPassword")) {

            affiliationResponse.setExtraInfo(text.toString());

        }

    }

    public final AffiliationResponse getAffiliationResponse() {
        return affiliationResponse;
    }

    public final Almond getDynamicAlmond() {
        return dynamicAlmond;
    }

    public final PushRequest getGenericCommand() {
        return genericCommand;
    }

    public final CloudStatusRequest getLoginResponse() {
        return loginResponse;
    }

    public final BaseMessage getAlmondResponse() {
        return almondResponse;
    }

    public final AlmondResponse getMobileCommand() {
        return mobileCommand;
    }

    /**
     * getResult, getCurrentResponse and getLastResponse all return almondResponse, which is the
     * message created by the most recent tag listed in ResponseNames.
     */
    public final BaseMessage getResult() {

        return almondResponse;

    }

    /**
     * Builds a fresh message on each call from the document-wide reason, reasonCode and sticky
     * success, together with commandType as the tags left it. For example, the type is 1026 after
     * an AffiliationUserCompleteResponse.
     */
    public final BaseMessage createResponse() {
        BaseMessage response = new BaseMessage();

        response.setReason(reason);
        response.setReasonCode(reasonCode);
        response.setSuccess(success);
        response.setCommandType(commandType);

        return response;
    }

    public final BaseMessage getCurrentResponse() {

        return almondResponse;

    }

    public final BaseMessage getLastResponse() {

        return almondResponse;

    }

    @Override
    public final void startElement(String uri, String localName, String qName,
                                   Attributes attributes) {
        // Clearing the buffer here keeps each end tag's text limited to what follows this start.
        text = new StringBuilder("");
        // Only the exact lowercase "true" sets the flag, so "TRUE" leaves it unchanged, while the
        // response objects below compare ignoring case.
        success = (attributes.getValue("success") == null || !"true".equals(attributes.getValue("success"))) ? success : true;

        // Tag names listed in ResponseNames are tested first, so such a tag never reaches the
        // later branches.
        if (StringUtils.containsString(ResponseNames.responseNames, qName)) {

            almondResponse = new BaseMessage();
            almondResponse.setCommandType(commandType);
            almondResponse.setSuccess(StringUtils.equalsIgnoreCaseNullSafe("true",
                    attributes.getValue("success")));

        } else if (qName.equals("NotificationPreferenceListResponse") || qName.equals("NotificationPreferences")) {

            notificationPreferences = new PreferenceSnapshot();
            almondModes = new SparseArray();

        } else if (qName.equalsIgnoreCase("LoginResponse")) {

            loginResponse = new CloudStatusRequest();
            loginResponse.setActive(StringUtils.equalsIgnoreCaseNullSafe(
                    "true", attributes.getValue("success")));

        } else if (qName.equalsIgnoreCase("AffiliationUserCompleteResponse")) {

            affiliationResponse = new AffiliationResponse();
            // Switching to 1026 routes later Reason, AlmondplusMAC and AlmondplusName end tags to
            // affiliationResponse.
            commandType = 1026;
            affiliationResponse.setSuccess(StringUtils
                    .equalsIgnoreCaseNullSafe("true",
                            attributes.getValue("success")));

        } else if (qName.equalsIgnoreCase("Device")) {

            // The ID is read for every Device tag. Type 76 builds a DeviceState, types 78 and 82
            // build a DeviceGroup, and types 114 and 90 map the ID to its Mode attribute.
            int devid = ParseUtils.toInt(attributes.getValue("ID"));
            if (commandType == 76) {

                device = new DeviceState();
                device.id = devid;

            } else if (commandType == 78
                    || commandType == 82) {

                currentDevice = new DeviceGroup();
                currentDevice.groupId = devid;

            } else if (commandType == 114
                    || commandType == 90) {

                almondModes.put(devid, attributes.getValue("Mode"));
            }

        } else if (qName.equalsIgnoreCase("ALMOND") && commandType == 258) {

            // Under type 258 an ALMOND tag starts an empty almond. Under other types it reaches
            // the last branch, which also reads Index.
            almond = new Almond();

        } else if (qName.equalsIgnoreCase("ValueVariables")) {

            // This needs the group opened by a Device tag under type 78 or 82.
            currentDevice.deviceCount = ParseUtils.toInt(attributes
                    .getValue("Count"));
            values = new ArrayList<DeviceSummary>();
        } else if (qName.equalsIgnoreCase("LastKnownValue")) {

            lastKnownValue = new DeviceSummary();

            // A missing Index is marked as status -1 so that the end tag can drop the entry.
            if (attributes.getValue("Index") != null)
                lastKnownValue.setStatus(ParseUtils.toInt(attributes
                        .getValue("Index")));
            else
                lastKnownValue.setStatus(-1);
            lastKnownValue.setLocation(attributes.getValue("Name"));

        } else if (qName.equalsIgnoreCase("MobileCommandResponse")
                || qName.equalsIgnoreCase("AlmondNameChangeResponse")
                || qName.equalsIgnoreCase("SensorChangeResponse")
                || qName.equalsIgnoreCase("NotificationPreferenceResponse")
                || qName.equalsIgnoreCase("AlmondModeChangeResponse")) {

            mobileCommand = new AlmondResponse();
            mobileCommand.setCommandName(qName);
            mobileCommand.setCommandType(qName);
            // Type 64 sends later Reason and MobileInternalIndex tags to mobileCommand.
            commandType = 64;
            Logger.e("MobileCommand sucess value",
                    "" + attributes.getValue("success"));
            mobileCommand.success = StringUtils.equalsIgnoreCaseNullSafe("true",
                    attributes.getValue("success"));

        } else if (qName.equalsIgnoreCase("Almondplus")) {

            almond = new Almond();
            almond.setSharingLevel(ParseUtils.toInt(attributes.getValue("Index")));

        } else if (qName.equalsIgnoreCase("DynamicAlmondNameChange")) {

            dynamicAlmond = new Almond();
            // Type 85 sends later AlmondplusMAC and AlmondplusName tags to dynamicAlmond.
            commandType = 85;
        } else if (qName.equalsIgnoreCase("GenericCommandResponse")
                || qName.equalsIgnoreCase("GenericCommandNotification")) {

            genericCommand = new PushRequest();

            // A response maps to 204 and a notification to 205. Under both, later Reason,
            // AlmondplusMAC and MobileInternalIndex tags become the token, title and retries.
            commandType = qName.equalsIgnoreCase("GenericCommandResponse") ? 204
                    : 205;
            genericCommand.setEnabled(StringUtils.equalsIgnoreCaseNullSafe(
                    "true", attributes.getValue("success")));

        } else if (qName.equalsIgnoreCase("ALMOND")){

            // ALMOND tags outside type 258 land here and take their sharing level from Index.
            almond=new Almond();
            int index = ParseUtils.toInt(attributes
                    .getValue("Index"));
            almond.setSharingLevel(index);
        }

    }

}
