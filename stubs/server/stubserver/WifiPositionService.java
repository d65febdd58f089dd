/*
 * Stub handler for the locator's Wi-Fi position service (SOAP 1.2 at
 * http://wifipositionservices.example/WifiServices.asmx) that com.zalvolio.android.locator.Bundle_WifiServices calls.
 * GetLocation gets the MAC addresses of a scan (<macAdresses><string>aa:bb:..</string>..</macAdresses>) and answers
 * the LocationID of the location that knows the most of them, from the access points given per location; with none
 * known, State Failed. Use: new WifiPositionService().add(7, macs...).register(server).
 */
package stubserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiPositionService implements StubServer.Handler {

    private static final String NAMESPACE = "http://wifipositionservices.example/";
    private static final Pattern MAC = Pattern.compile("<string>(.*?)</string>");

    private final Map<Integer, Set<String>> macsByLocation = new TreeMap<>();

    /** The access points (MAC addresses, lower case) that the location knows. */
    public WifiPositionService add(int locationId, String... macs) {
        macsByLocation.computeIfAbsent(locationId, id -> new HashSet<>()).addAll(Arrays.asList(macs));
        return this;
    }

    public WifiPositionService register(StubServer server) {
        server.on("wifipositionservices.example", this);
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (!request.soapMethod().equals("GetLocation"))
            return null;
        Set<String> scan = new HashSet<>();
        Matcher m = MAC.matcher(request.bodyText());
        while (m.find())
            scan.add(m.group(1).trim().toLowerCase());
        int best = -1, bestCount = 0;
        for (Map.Entry<Integer, Set<String>> location : macsByLocation.entrySet()) {
            Set<String> known = new HashSet<>(location.getValue());
            known.retainAll(scan);
            if (known.size() > bestCount) {
                best = location.getKey();
                bestCount = known.size();
            }
        }
        String result = best < 0 ? StubServer.elem("State", "Failed") : StubServer.elem("State", "Found") + StubServer.elem("LocationID", best);
        return StubServer.Reply.xml(StubServer.soapReply("GetLocation", NAMESPACE, result));
    }
}
