// Stand-in support: the pages of the web services' stand-in. Not part of the app.
package standin;

/**
 * Registers the web services' pages, each answering from the cloud stand-in's state.
 */
public final class WebPages {

    private WebPages() {
    }

    public static WebStandIn register(WebStandIn web) {
        web.page("utils.service.example/SignUp", AccountReplies::signUp);
        web.page("utils.homehub.example/ResendActivationLink", AccountReplies::resendActivationLink);
        web.page("utils.vendor.example/ResendActivationLink", AccountReplies::resendActivationLink);
        web.page("utils.homehub.example/Activate", AccountReplies::activate);
        web.page("firmware.vendor.example/*", new FirmwarePage());
        return web;
    }
}
