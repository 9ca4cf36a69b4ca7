// Stand-in for the app's XMPP chat server (no such server runs here), for tests and the launcher.
package standin;

import org.w3c.dom.Element;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small XMPP server on 127.0.0.1 speaking what a Smack client needs: STARTTLS (required, with
 * the stand-in's certificate), SASL PLAIN sign-in against the users' chat passwords, resource binding, empty answers to other
 * IQs, and delivery of chat messages. Accounts are the stand-in's users: user name "u" + id,
 * password one of the user's access tokens (see {@link #jtoken}). Messages for a user who is not
 * connected wait and are delivered after the user's next presence.
 */
public final class ChatServer {
    public static final String DOMAIN = "localhost";

    private final State state;
    private ServerSocket socket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<String>> offline = new LinkedHashMap<>();
    private int nextId = 1;

    private final SSLContext tls;

    public ChatServer(State state, SSLContext tls) {
        this.state = state;
        this.tls = tls;
    }

    /**
     * The jtoken the app stores for a signed-in user: "<length of head>m<head><tail>", head the
     * chat user name and tail the password, which is the user's access token.
     */
    public static String jtoken(int userId, String accessToken) {
        String head = "u" + userId;
        return head.length() + "m" + head + accessToken;
    }

    public synchronized ChatServer start() throws IOException {
        if (socket != null) return this;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "chat-standin");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        for (Session s : sessions) s.close();
        sessions.clear();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Whether the user has a signed-in connection that has announced its presence. */
    public boolean isOnline(int userId) {
        for (Session s : sessions) if (s.userId == userId && s.available) return true;
        return false;
    }

    /** Sends body to every connection of the user, or keeps it until the user comes online. */
    public void send(int userId, String body) {
        synchronized (offline) {
            boolean sent = false;
            for (Session s : sessions) {
                if (s.userId == userId && s.available) {
                    s.message(body);
                    sent = true;
                }
            }
            if (!sent) offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(body);
        }
    }

    /**
     * The copy a user sends to himself goes to his other devices: every connection of the user
     * but the ones signed in with the sending request's access token.
     */
    public void sendToOtherDevices(int userId, String token, String body) {
        for (Session s : sessions) if (s.userId == userId && s.available && !s.token.equals(token)) s.message(body);
    }

    private void accept() {
        ServerSocket server = socket;
        while (server != null && !server.isClosed()) {
            try {
                Session s = new Session(server.accept());
                sessions.add(s);
                Thread t = new Thread(s::run, "chat-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** One client connection. */
    private final class Session {
        Socket socket;
        Writer out;
        Reader in;
        int userId;
        boolean authenticated;
        volatile boolean available;
        String jid;
        String token = "";

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder stanza = new StringBuilder();
                int depth = 0;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '<') {
                        if (depth > 0) stanza.append((char) c);
                        continue;
                    }
                    String tag = readTag(in);
                    if (tag.startsWith("<?")) continue;
                    if (tag.startsWith("<stream:stream")) {
                        openStream();
                    } else if (tag.startsWith("</stream:stream")) {
                        write("</stream:stream>");
                        break;
                    } else {
                        stanza.append(tag);
                        if (tag.startsWith("</")) depth--;
                        else if (!tag.endsWith("/>")) depth++;
                        if (depth == 0) {
                            handle(stanza.toString());
                            stanza.setLength(0);
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                sessions.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private String readTag(Reader in) throws IOException {
            StringBuilder t = new StringBuilder("<");
            char quote = 0;
            int c;
            while ((c = in.read()) != -1) {
                t.append((char) c);
                if (quote != 0) {
                    if (c == quote) quote = 0;
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
            }
            return t.toString();
        }

        private void openStream() throws IOException {
            write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' id='s" + nextId++ + "' from='" + DOMAIN
                    + "' version='1.0' xml:lang='en'><stream:features>"
                    + (authenticated
                    ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                    : !(socket instanceof SSLSocket)
                    ? "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>"
                    : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>")
                    + "</stream:features>");
        }

        private void handle(String xml) throws Exception {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Element e = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            String name = e.getTagName();
            if (name.equals("starttls")) {
                write("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                secure.setUseClientMode(false);
                secure.startHandshake();
                socket = secure;
                out = new OutputStreamWriter(secure.getOutputStream(), StandardCharsets.UTF_8);
                in = new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8);
            } else if (!(socket instanceof SSLSocket)) {
                write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-tls'/></stream:stream>");
                socket.close();
            } else if (name.equals("auth")) {
                String[] parts = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
                if (parts.length == 3 && signIn(parts[1], parts[2])) {
                    authenticated = true;
                    write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
            } else if (name.equals("iq")) {
                String id = e.getAttribute("id");
                if (!authenticated) {
                    write("<iq type='error' id='" + escape(id) + "'><error type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                } else if (e.getElementsByTagName("bind").getLength() > 0) {
                    String resource = e.getElementsByTagName("resource").getLength() > 0
                            ? e.getElementsByTagName("resource").item(0).getTextContent() : "r" + nextId++;
                    jid = "u" + userId + "@" + DOMAIN + "/" + resource;
                    write("<iq type='result' id='" + escape(id) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                            + escape(jid) + "</jid></bind></iq>");
                } else if (e.getElementsByTagName("query").getLength() > 0 && "get".equals(e.getAttribute("type"))) {
                    Element q = (Element) e.getElementsByTagName("query").item(0);
                    write("<iq type='result' id='" + escape(id) + "'><query xmlns='" + escape(q.getAttribute("xmlns")) + "'/></iq>");
                } else if (!"result".equals(e.getAttribute("type")) && !"error".equals(e.getAttribute("type"))) {
                    write("<iq type='result' id='" + escape(id) + "'/>");
                }
            } else if (name.equals("presence") && jid != null && e.getAttribute("to").isEmpty()) {
                synchronized (offline) {
                    available = !"unavailable".equals(e.getAttribute("type"));
                    List<String> waiting = available ? offline.remove(userId) : null;
                    if (waiting != null) for (String body : waiting) message(body);
                }
            }
        }

        private boolean signIn(String user, String password) {
            if (!user.startsWith("u")) return false;
            int id;
            try {
                id = Integer.parseInt(user.substring(1));
            } catch (NumberFormatException e) {
                return false;
            }
            Integer owner = state.userIdForToken(password);
            if (owner == null || owner != id) return false;
            userId = id;
            token = password;
            return true;
        }

        void message(String body) {
            try {
                write("<message type='chat' id='m" + nextId++ + "' from='" + DOMAIN + "' to='" + escape(jid) + "'><body>"
                        + escape(body) + "</body></message>");
            } catch (IOException ignored) {
            }
        }

        private synchronized void write(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        void close() {
            try {
                if (out != null) write("</stream:stream>");
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
