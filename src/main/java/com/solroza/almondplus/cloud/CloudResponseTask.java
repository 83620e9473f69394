/*
 * Reads length-prefixed frames from the cloud SSL socket, which is held statically in
 * CloudConnection, on a background thread and routes each one to a consumer. Each frame is two
 * big-endian ints, the payload length and then the type, followed by that many payload bytes. The
 * bytes go first to the owning connection's dispatchResponse. Only when that call declines them
 * are they parsed and sent to AlmondPlusSDK.dispatchCommand under a code mapped from the type. A
 * failed byte read or an IOException closes the socket and returns false, and onPostExecute then
 * restarts the connection. End of stream, a non-positive length or a missing socket end the task
 * with true, and no restart follows.
 */
package com.solroza.almondplus.cloud;

import android.os.AsyncTask;
import android.util.Base64;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.parser.ResponseParser;
import com.solroza.almondplus.request.PushRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.template.CommandTemplateParser;
import com.solroza.template.TemplateNode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class CloudResponseTask extends AsyncTask<Void, Void, Boolean> {

    final CloudConnection connection;
    /**
     * Boxed bytes of the frame being assembled; each new frame header replaces it with an empty
     * list.
     */
    List payloadBuffer = null;
    int payloadLength = 0;
    int payloadType = 0;
    int remainingBytes = 0;
    /**
     * While true, the next loop pass skips reading a header and keeps filling the current buffer.
     */
    boolean partialPayload = false;
    int bytesRead = 0;

    CloudResponseTask(CloudConnection cloudConnection) {
        connection = cloudConnection;
    }

    @Override
    protected final Boolean doInBackground(final Void... params) {
        return readResponses();
    }

    /**
     * Closes and clears the static socket that CloudConnection also holds, so the read loop sees
     * null on its next pass. A close failure is only logged, and the reference is cleared either
     * way. The connection status drops to 0 only when the connection type is 0.
     */
    private static void closeSocket() {
        try {
            if (CloudConnection.sslSocket != null) {
                CloudConnection.sslSocket.close();
            }
        } catch (IOException e) {
            String DEBUG_TAG = "SDK";
            Logger.debug(DEBUG_TAG, "SOcket Close Exception, Trace: " + e);
        }
        CloudConnection.sslSocket = null;
        String DEBUG_TAG = "SDK";
        Logger.debug(DEBUG_TAG, "SOcket in cloudconnection above listener ");
        if (ConnectionManager.connectionType == 0) {
            ConnectionManager.setConnectionStatus(0, false);
        }

    }


    private Boolean readResponses() {

        final String DEBUG_TAG = "SDK";

        Logger.debug("SDK", "HERE IN THE BEGINNING  OUTSIDE WHILE");
        try {
            // With no socket or stream, nothing is read and the method returns true, so
            // onPostExecute does not reconnect.
            if (CloudConnection.sslSocket != null && CloudConnection.sslSocket.getInputStream() != null) {
                DataInputStream dataInputStream = new DataInputStream(CloudConnection.sslSocket.getInputStream());
                while (true) {
                    Logger.debug("SDK", "CAME IN DO BACKGROUND");

                    // Checked on every pass because closeSocket can set the shared socket to null
                    // between frames; the loop then ends with a true result.
                    if (CloudConnection.sslSocket == null || CloudConnection.sslSocket.getInputStream() == null) {
                        break;
                    }
                    if (!partialPayload) {
                        // Example: a header of length 120 and type 5 leads to reading 120 bytes,
                        // which are then dispatched as command 4 with getAlmondResponse.
                        payloadLength = dataInputStream.readInt();
                        payloadType = dataInputStream.readInt();
                        // A length of zero or less ends the whole loop with true instead of
                        // reading a payload.
                        if (payloadLength > 0) {

                            bytesRead = 0;
                            remainingBytes = payloadLength;

                            payloadBuffer = new ArrayList();

                        } else
                            break;
                    }

                    Logger.debug("Almond+", "Response Received: " + payloadType + " PayloadLength  " + payloadLength
                            + " TIME =>" + System.currentTimeMillis());

                    try {
                        Logger.info("Length", payloadLength + "");
                        // Reads one byte at a time until the buffer holds payloadLength bytes. A
                        // failed read closes the socket and returns false at once, so the partly
                        // filled frame is dropped and a reconnect follows.
                        while (payloadBuffer.size() < payloadLength) {
                            byte b = 0;
                            try {
                                b = dataInputStream.readByte();
                                payloadBuffer.add(b);
                            } catch (IOException e) {
                                Logger.debug("Exception while reading  character", e.toString());
                                Logger.info("JSONParser", " IOException " + payloadBuffer.size());
                                closeSocket();
                                return false;
                            }
                        }
                        if (payloadBuffer.size() < payloadLength) {
                            Logger.info("JSONParser", "  PARITAL Length of buffer " + payloadBuffer.size());
                            partialPayload = true;
                            continue;
                        }
                        partialPayload = false;
                        Logger.info("JSONParser", "  Length of buffer " + payloadBuffer.size());
                    } catch (Exception e) {
                        Logger.debug("Exception while reading ", e.toString());

                    }

                    if (payloadBuffer != null) {


                        // Unboxes the collected bytes into a plain array of the same size for
                        // dispatch and parsing.
                        byte[] payload = new byte[payloadBuffer.size()];
                        for (int i = 0; i < payloadBuffer.size(); i++) {
                            payload[i] = (Byte) payloadBuffer.get(i);
                        }

                        // The connection sees the raw frame first. Everything below runs only when
                        // it returns false.
                        if (!connection.dispatchResponse(payloadType, payloadLength, payload)) {

                            ResponseParser responseParser = null;
                            TemplateNode topNode = null;
                            try {

                                // payload types 89, 152 and 301 carry a command template
                                if (payloadType == 89 || payloadType == 152 || payloadType == 301) {

                                    Logger.debug("Almond+", "Inside payloadType " + payloadType + " TIME =>" + System.currentTimeMillis() + " Xml is " + new String(payload));

                                    // The bytes are decoded and re-encoded with the platform's
                                    // default charset before the template parser reads them.
                                    InputStream inputStream = new ByteArrayInputStream(new String(payload).getBytes());
                                    topNode = CommandTemplateParser.parse(inputStream);
                                    // The template's priority is the integer value of its mobile
                                    // internal index.
                                    topNode.priority = ParseUtils.toInt(topNode.getMobileInternalIndex());

                                } else {
                                    Logger.debug("Almond+", "CMD Inside payloadType " + payloadType + " TIME =>" + System.currentTimeMillis() + " XML IS " + new String(payload));

                                    // All other types go to ResponseParser together with their
                                    // type, which the switch below uses to pick the getter.
                                    responseParser = new ResponseParser(new String(payload).getBytes(),
                                            payloadType);
                                }
                            } catch (Exception e) {
                                Logger.debug(DEBUG_TAG, "Some Exception occurred while parsing the XML: " + e + " string is " + new String(payload));
                            }

                            // At most one of the two is set. Template types use topNode and all
                            // other types use responseParser.
                            if (responseParser != null || topNode != null) {
                                // Most types keep their own code; type 5 is sent as 4, and types
                                // 23 and 26 as 1023 and 1026. Types not listed here are parsed but
                                // not dispatched.
                                switch (payloadType) {

                                    case 1:
                                        AlmondPlusSDK.dispatchCommand(1, responseParser.getLoginResponse(), "TRIGGER", true);
                                        break;
                                    case 5:
                                        AlmondPlusSDK.dispatchCommand(4, responseParser.getAlmondResponse(), "TRIGGER", true);
                                        break;
                                    case 7:
                                        AlmondPlusSDK.dispatchCommand(7, responseParser.getAlmondResponse(), "TRIGGER", true);
                                        break;
                                    case 11:
                                        AlmondPlusSDK.dispatchCommand(11, responseParser.getAlmondResponse(), "TRIGGER", true);
                                        break;
                                    case 15:
                                        AlmondPlusSDK.dispatchCommand(15, responseParser.getAlmondResponse(), "TRIGGER", true);
                                        break;
                                    case 23:
                                        AlmondPlusSDK.dispatchCommand(1023, responseParser.getAffiliationResponse(), "TRIGGER", true);
                                        break;
                                    case 26:
                                        AlmondPlusSDK.dispatchCommand(1026, responseParser.getAffiliationResponse(), "TRIGGER", true);
                                        break;
                                    case 89:
                                    case 152:
                                        AlmondPlusSDK.dispatchCommand(payloadType, topNode, "TRIGGER", true);
                                        break;
                                    case 64:
                                        AlmondPlusSDK.dispatchCommand(64, responseParser.getMobileCommand(), "TRIGGER", true);
                                        break;
                                    case 85:
                                        AlmondPlusSDK.dispatchCommand(85, responseParser.getDynamicAlmond(), "TRIGGER", true);
                                        break;
                                    case 205:
                                        PushRequest encodedMessage = responseParser.getGenericCommand();
                                        // For type 205, the url field carries Base64 text. It is
                                        // decoded with Android's default flags (0) and stored as
                                        // the payload before dispatch.
                                        encodedMessage.setPayload(Base64.decode(encodedMessage.getUrl(), 0));
                                        AlmondPlusSDK.dispatchCommand(205, encodedMessage, "TRIGGER", true);
                                        break;
                                    case 252:
                                    case 254:
                                    case 256:
                                    case 262:
                                    case 268:
                                    case 270:
                                        // These six types share createResponse and are each sent
                                        // under their own type as the code.
                                        AlmondPlusSDK.dispatchCommand(payloadType, responseParser.createResponse(), "TRIGGER", true);
                                        break;
                                    default:
                                        break;
                                }


                            }

                        }
                    }
                }
            }
        } catch (EOFException e) {
            // End of stream closes the socket, but the result stays true, so onPostExecute does
            // not reconnect.
            Logger.debug(DEBUG_TAG, " EOFException occurred: Connection Lost, Trace: " + e + e.getStackTrace()[e.getStackTrace().length - 1]);
            closeSocket();
        } catch (IOException e) {
            // Any other IO failure returns false, which triggers a reconnect.
            Logger.debug(DEBUG_TAG, "Stack Trace of IOException, Trace: " + e);
            closeSocket();
            return false;
        }
        return true;
    }


    /**
     * Runs on the UI thread; a false result makes the connection start over through
     * startConnection.
     */
    @Override
    protected final void onPostExecute(final Boolean isTrue) {
        super.onPostExecute(isTrue);

        Logger.debug("CloudListener", isTrue.toString());
        if (!isTrue) {
            connection.startConnection();
        }
    }


    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

}
