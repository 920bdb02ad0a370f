/*
 * Stands in for the vendor's HomeBase service, part of the cloud stand-in: the proxy the web
 * bridge's HomeBase module calls (POST /app-proxy with the form fields namespace and params, the
 * latter JSON text, and the header "Authorization: USER_SESSION TOKEN"). That service commands the
 * user's home devices, which are not rebuilt: a live sign-in's token gets the answer of a home with
 * no devices, {"namespace": NAMESPACE, "result": []}; any other token gets 401. The requests stay
 * in CloudStandIn.requests().
 */
package cloud;

import java.util.ArrayList;

public class HomeBaseService implements CloudStandIn.Service {

    private static final String SESSION = "USER_SESSION ";

    private final CloudStandIn cloud;

    HomeBaseService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) {
        if (!"POST".equals(call.method) || !"/app-proxy".equals(call.path)) {
            return CloudStandIn.Answer.status(404, "no such path");
        }
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith(SESSION)
                || cloud.account.session(authorization.substring(SESSION.length())) == null) {
            return CloudStandIn.Answer.status(401, "The user session is invalid or expired.");
        }
        return CloudStandIn.Answer.json(CloudStandIn.object("namespace", call.form().get("namespace"),
                "result", new ArrayList<>()));
    }
}
