/*
 * Loads the fake page and then the injected script into one Rhino scope, fires the play handler
 * that the script registered, and checks the bridge calls that were recorded. Each case builds a
 * video element with a `src` attribute or with child sources, and expects one bridge call with the
 * link made absolute.
 */
package com.drasavik.freevideomate.Wast1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The script injected into pages: when a video starts playing, its source, made absolute, reaches
 * the app's "set" bridge. Run in Rhino against a small page made of plain objects.
 */
public class PlayerScriptsTest {

    /**
     * The handler passed to `document.addEventListener` is kept as `window.play` whatever its
     * event type. `onVSI` records link, title and page, `onVSSI` only its first argument, and
     * `tag(src, sources)` reports a `src` attribute only when `src` is not null.
     */
    static final String PAGE = "var calls = [];"
            + "var window = {location: {protocol: 'https:', origin: 'https://site.test', href: 'https://site.test/dir/page.html'},"
            + "  set: {onVSI: function (u, t, h) { calls.push('src ' + u + ' ' + t + ' ' + h); },"
            + "        onVSSI: function (u, t, h) { calls.push('sources ' + u); }}};"
            + "var document = {title: 'Clip', location: {href: 'https://site.test/dir/page.html'},"
            + "  addEventListener: function (type, handler, capture) { window.play = handler; }};"
            + "function tag(src, sources) { return {nodeName: 'video', paused: false, ended: false,"
            + "  hasAttribute: function (a) { return a == 'src' && src != null; }, getAttribute: function () { return src; },"
            + "  getElementsByTagName: function () { return sources.map(function (s) {"
            + "    return {hasAttribute: function () { return true; }, getAttribute: function () { return s; }}; }); }}; }";

    /**
     * Each call uses a fresh scope, so `calls` starts empty. The page must be evaluated before the
     * script so the script finds `window` and `document`. The result is `''` when no bridge call
     * was made.
     */
    static String play(String event) {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, PAGE, "page", 1, null);
            cx.evaluateString(scope, PlayerScripts.getScript(), "script", 1, null);
            cx.evaluateString(scope, "window.play(" + event + ");", "play", 1, null);
            return Context.toString(cx.evaluateString(scope, "calls.join('|')", "calls", 1, null));
        } finally {
            // Runs even when an evaluation throws, so every `Context.enter` on this thread is
            // matched.
            Context.exit();
        }
    }

    @Test
    public void playingVideoSourceReachesBridgeAsAbsoluteLink() {
        assertEquals("src https://site.test/v/clip.mp4 Clip https://site.test/dir/page.html",
                play("{target: tag('/v/clip.mp4', [])}"));
        assertEquals("src https://cdn.test/a.mp4 Clip https://site.test/dir/page.html", play("{target: tag('//cdn.test/a.mp4', [])}"));
        assertEquals("sources [\"https://site.test/dir/b.mp4\",\"http://x.test/c.webm\"]",
                play("{target: tag(null, ['b.mp4', 'http://x.test/c.webm'])}"));
    }
}
