// The PAC helper functions a proxy auto-config script may call, for the PAC WebView
// (com.pelvaro.PAC.PacProcessor). Name look-ups go to the app through the __helper__ bridge.
function alert(message) { __helper__.alert(String(message)); }
function myIpAddress() { return __helper__.myIpAddress(); }
function dnsResolve(host) { return __helper__.dnsResolve(String(host)); }
function isPlainHostName(host) { return String(host).indexOf('.') < 0; }
function dnsDomainIs(host, domain) {
  host = String(host); domain = String(domain);
  return host.length >= domain.length && host.substring(host.length - domain.length) === domain;
}
function localHostOrDomainIs(host, hostdom) {
  host = String(host); hostdom = String(hostdom);
  return host === hostdom || (host.indexOf('.') < 0 && hostdom.indexOf(host + '.') === 0);
}
function isResolvable(host) { return dnsResolve(host) != null; }
function dnsDomainLevels(host) { return String(host).split('.').length - 1; }
function convertAddr(ip) {
  var p = String(ip).split('.');
  return ((p[0] << 24) >>> 0) + ((p[1] << 16) >>> 0) + ((p[2] << 8) >>> 0) + (p[3] >>> 0);
}
function isInNet(host, pattern, mask) {
  var ip = /^\d+\.\d+\.\d+\.\d+$/.test(host) ? host : dnsResolve(host);
  if (ip == null) { return false; }
  return ((convertAddr(ip) & convertAddr(mask)) >>> 0) === ((convertAddr(pattern) & convertAddr(mask)) >>> 0);
}
function shExpMatch(str, shexp) {
  var re = String(shexp).replace(/[.+^${}()|[\]\\]/g, '\\$&').replace(/\*/g, '.*').replace(/\?/g, '.');
  return new RegExp('^' + re + '$').test(String(str));
}
var __days__ = ['SUN', 'MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT'];
function weekdayRange(wd1, wd2, gmt) {
  var now = new Date();
  var today = (gmt === 'GMT') ? now.getUTCDay() : now.getDay();
  var a = __days__.indexOf(wd1), b = (wd2 && wd2 !== 'GMT') ? __days__.indexOf(wd2) : a;
  return a <= b ? (today >= a && today <= b) : (today >= a || today <= b);
}
// The question PacProcessor asks: the script's own FindProxyForURL.
function __FindProxyForURL__(url, host) { return FindProxyForURL(url, host); }
