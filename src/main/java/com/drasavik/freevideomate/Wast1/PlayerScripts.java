/*
 * Supplies a javascript: URL that, once loaded into a page, reports the address of whatever video
 * starts playing. A play listener on the document handles two cases: a video element itself, or an
 * element with a content document, in which case it uses the first video there that is neither
 * paused nor ended. processMediaTag then sends a direct src attribute to onVSI, or else a JSON
 * array of the source children's URLs to onVSSI. Each URL is made absolute and passed to
 * window.set together with the page title and address.
 */
package com.drasavik.freevideomate.Wast1;

public class PlayerScripts {
  public static String getScript() {
    String script = "javascript:function toAbsoluteUrl(url){    if(url.search(/^\\/\\//) != -1) return window.location.protocol + url;" +
      "    if(url.search(/:\\/\\//) != -1) return url;" +
      "    if(url.search(/^\\//)   != -1) return window.location.origin + url;" +
      "    return window.location.href.match(/(.*\\/)/)[0] + url;}" +
      "function getSources(mediaTag){" +
      "    var sources = mediaTag.getElementsByTagName(\"source\");" +
      "    var sourceUrls = [];" +
      "    if(sources.length == 0)    {        return null;" +
      "    }" +
      "    for(var i = 0; i < sources.length; ++i)    {" +
      "        if(sources[i].hasAttribute(\"src\"))        {" +
      "            sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\")));" +
      "        }    }    return sourceUrls;}function processMediaTag(mediaTag, srcCallBack, sourcesCallBack){" +
      "    if(!mediaTag)    {        return;" +
      "    }" +
      "        if(mediaTag.hasAttribute(\"src\"))    {" +
      "        srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\")));" +
      "        return;    }" +
      "    var sourceUrls = getSources(mediaTag);" +
      "    if(sourceUrls)    {" +
      "        sourcesCallBack(JSON.stringify(sourceUrls));" +
      "        return;    }}function getFirstPlayingMediaTag(mediaTags){" +
      "    for(var i = 0; i < mediaTags.length; ++i)    {" +
      "        if(!mediaTags[i].paused && !mediaTags[i].ended)        {" +
      "            return mediaTags[i];        }    }" +
      "        return null;}" +
      "function onVSI(url)     { window.set.onVSI(url,document.title , document.location.href);     }" +
      "function onVSSI(url) { window.set.onVSSI(url,document.title , document.location.href); }" +
      "function processVideoEvent(event){" +
      "    if(event.target.nodeName.toUpperCase() === \"VIDEO\")" +
      "    {        processMediaTag(event.target, onVSI, onVSSI);" +
      "    }" +
      "    else if(event.target.contentDocument && event.target.contentDocument.getElementsByTagName('VIDEO').length > 0)" +
      "    {        var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');" +
      "        processMediaTag(getFirstPlayingMediaTag(videoTags), onVSI, onVSSI);    }}" +
      "document.addEventListener(\"play\", processVideoEvent, true);";
    return script;
  }
}
