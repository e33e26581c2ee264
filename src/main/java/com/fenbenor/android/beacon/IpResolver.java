package com.fenbenor.android.beacon;

import android.net.InetAddresses;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

/**
 * Resolves the device's public IP address from multiple hard-coded services.
 */
public final class IpResolver {

  /**
   * Tried in this order; the first service returning a valid address wins.
   */
  public static final String[] ipServiceUrls = {
    "https://icanhazip.com",
    "https://checkip.amazonaws.com",
    "https://ipinfo.io/ip",
    "https://api64.ipify.org"
  };

  public static final Pattern ipv4Pattern = Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}$");
  public static final Pattern ipv6Pattern = Pattern.compile("^[0-9a-fA-F:]+$"); // A bit generic but ok to identify IPv6 addresses

  public final DebugLogger logger;
  public final IpFetcher ipFetcher;

  public IpResolver(DebugLogger logger, IpFetcher ipFetcher) {
    this.logger = logger;
    this.ipFetcher = ipFetcher;
  }

  /**
   * Fetch errors and invalid replies both move on to the next service. IOException is thrown only
   * after all of them fail.
   */
  public String resolvePublicIp() throws IOException {
    for (String ipServiceUrl : ipServiceUrls) {
      try {
        String ip = ipFetcher.fetchIp(ipServiceUrl);
        if (isValidIp(ip)) {
          logger.log("IP LOOKUP", "Successfully fetched IP from " + ipServiceUrl);
          return ip;
        }
        else {
          logger.log("IP LOOKUP", "Invalid IP format from " + ipServiceUrl);
        }
      }
      catch (IOException e) {
        logger.log("IP LOOKUP", "Failed to fetch from " + ipServiceUrl + ": " + e.getMessage());
      }
    }
    throw new IOException("Failed to fetch public IP address from all APIs");
  }

  /**
   * Validates an IP address (IPv4 and IPv6) across Android versions.
   * Uses Android's {@link android.net.InetAddresses} on API 29+ and regex-based validation on lower versions.
   *
   * @param ip The IP address to validate.
   * @return true if valid, false otherwise.
   */
  private static boolean isValidIp(String ip) {
    // On API 29+ the platform parser decides; below that, the regex checks are used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return InetAddresses.isNumericAddress(ip);
    }
    else {
      // Plain digits cannot pass as IPv6, because a ':' is also required.
      return ipv4Pattern.matcher(ip).matches() ||
          (ip.contains(":") && ipv6Pattern.matcher(ip).matches());
    }
  }

  public interface IpFetcher {

    String fetchIp(String urlString) throws IOException;

    final class HttpIpFetcher implements IpFetcher {
      @Override
      public String fetchIp(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // Short limits keep one slow service from holding up the fallback to the next.
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        try (InputStream inputStream = urlConnection.getInputStream()) {
          // Only one read of at most 100 bytes; a longer or split reply is cut short and usually
          // fails validation.
          byte[] buffer = new byte[100];
          int bytesRead = inputStream.read(buffer);
          if (bytesRead != -1) {
            return new String(buffer, 0, bytesRead, "UTF-8").trim(); // Trim newlines and spaces
          }
        }
        // No body gives "", which fails validation.
        return "";
      }
    }
  }
}
