/*
 * Stub handler for the buddy finder service (SOAP 1.2 at http://service.example/Services.asmx, namespace
 * http://ws.example/) that com.zalvolio.fairs.buddyfinder.BuddyFinderWebService calls. It shares its host with the
 * bundle service: the methods it doesn't know go on to the BundleService it is given. Users, invitations and
 * positions are kept in memory, as the requests set them: GetUserID (-1 for an unknown number), CreateUser,
 * UpdateUserPassword, UpdateUserPosition, InviteUser (a pending invitation to each known number, else
 * BuddyNotFound), AcceptUser (the answer to an invitation, or the end of a relation, from either side) and
 * GetMyBuddies: the users the caller invited or was invited by, but for refused and ended relations, with the state
 * of the invitation and, once it is accepted, the buddy's last position.
 * Use: new BuddyFinderService(bundleService).register(server).
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuddyFinderService implements StubServer.Handler {
    private static final String NAMESPACE = "http://ws.example/";
    private static final Pattern NUMBER = Pattern.compile("<string>(.*?)</string>");

    private static class User {
        final int id;
        final UUID uid = UUID.randomUUID();
        final String phoneNumber;
        String password;
        int locationId, x, y, z;
        String area = "";
        long updated = System.currentTimeMillis();

        User(int id, String phoneNumber, String password) {
            this.id = id;
            this.phoneNumber = phoneNumber;
            this.password = password;
        }
    }

    /** An invitation of one user by another: Pending until it is accepted, or refused or ended (Refused). */
    private static class Invitation {
        final User from, to;
        String state = "Pending";

        Invitation(User from, User to) {
            this.from = from;
            this.to = to;
        }
    }

    private final BundleService bundleService;
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();

    public BuddyFinderService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public BuddyFinderService register(StubServer server) {
        server.on("service.example", this);
        return this;
    }

    private User byNumber(String phoneNumber) {
        for (User user : users.values())
            if (user.phoneNumber.equals(phoneNumber)) return user;
        return null;
    }

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request request) throws IOException {
        String method = request.soapMethod();
        String id = request.param(method.equals("InviteUser") || method.equals("AcceptUser") ? "userID1" : "userID");
        User user = id == null ? null : users.get(Integer.parseInt(id));
        String password = request.param("userPassword");
        String result;
        switch (method) {
        case "GetUserID":
            User known = byNumber(request.param("phoneNumber"));
            result = String.valueOf(known == null ? -1 : known.id);
            break;
        case "CreateUser":
            User created = new User(users.size() + 1, request.param("phoneNumber"), password);
            users.put(created.id, created);
            result = String.valueOf(created.id);
            break;
        case "UpdateUserPassword":
            result = user == null ? "Failed" : !user.password.equals(request.param("oldPassword")) ? "IncorrectPassword" : "Okay";
            if (result.equals("Okay")) user.password = request.param("newPassword");
            break;
        case "UpdateUserPosition":
        case "InviteUser":
        case "AcceptUser":
        case "GetMyBuddies":
            result = user == null ? "Failed" : !user.password.equals(password) ? "IncorrectPassword" : answer(method, user, request);
            break;
        default:
            return bundleService.handle(request);
        }
        return StubServer.Reply.xml(StubServer.soapReply(method, NAMESPACE, result));
    }

    /** The answer of a call of a known user with the right password. */
    private String answer(String method, User user, StubServer.Request request) {
        if (method.equals("UpdateUserPosition")) {
            user.locationId = Integer.parseInt(request.param("locationID"));
            user.area = request.param("area");
            user.x = Integer.parseInt(request.param("coordX"));
            user.y = Integer.parseInt(request.param("coordY"));
            user.z = Integer.parseInt(request.param("coordZ"));
            user.updated = System.currentTimeMillis();
            return "Okay";
        }
        if (method.equals("InviteUser")) {
            String result = "BuddyNotFound";
            Matcher m = NUMBER.matcher(request.bodyText());
            while (m.find()) {
                User buddy = byNumber(StubServer.unescape(m.group(1)));
                if (buddy != null && buddy != user) {
                    invitations.add(new Invitation(user, buddy));
                    result = "Okay";
                }
            }
            return result;
        }
        if (method.equals("AcceptUser")) {
            int buddyId = Integer.parseInt(request.param("userID2"));
            for (Invitation invitation : invitations)
                if (invitation.to == user && invitation.from.id == buddyId || invitation.from == user && invitation.to.id == buddyId) {
                    invitation.state = request.param("accept").equals("true") ? "Accepted" : "Refused";
                    return "Okay";
                }
            return "BuddyNotFound";
        }
        StringBuilder sb = new StringBuilder(StubServer.elem("Result", "Okay") + StubServer.elem("OwnUID", user.uid));
        for (Invitation invitation : invitations) {
            if (invitation.from != user && invitation.to != user || invitation.state.equals("Refused")) continue;
            boolean invited = invitation.from == user, accepted = invitation.state.equals("Accepted");
            User buddy = invited ? invitation.to : invitation.from;
            // the caller's own invitation stands accepted by the caller; the buddy's answer is the invitation's state
            sb.append("<BuddyInfo>").append(StubServer.elem("UserUID", buddy.uid)).append(StubServer.elem("UserID", buddy.id))
                    .append(StubServer.elem("PhoneNumber", buddy.phoneNumber))
                    .append(StubServer.elem("AcceptedByBuddy", !invited || accepted))
                    .append(StubServer.elem("RelationState", invited ? "Accepted" : invitation.state))
                    .append(StubServer.elem("CoordX", accepted ? buddy.x : 0)).append(StubServer.elem("CoordY", accepted ? buddy.y : 0))
                    .append(StubServer.elem("CoordZ", accepted ? buddy.z : 0)).append(StubServer.elem("LocationID", buddy.locationId))
                    .append(StubServer.elem("SecondsPastSinceUpdate", (System.currentTimeMillis() - buddy.updated) / 1000))
                    .append(StubServer.elem("LastUpdateDT", new java.util.Date(buddy.updated)))
                    .append(StubServer.elem("Area", buddy.area)).append("</BuddyInfo>");
        }
        return sb.toString();
    }
}
