/*
 * Builds OAuth2 credentials that share one transport, JSON factory, token URL and client
 * authentication, and moves them in and out of a CredentialStore. Builder gathers these settings,
 * and OAuthFlow keeps a reference to that Builder, so a store set on it after build is still seen.
 * Fresh token responses become stored credentials and loadCredential reads them back.
 * refreshTokenRequest prepares a refresh call for the caller to execute.
 */
package com.selvanix.core.auth;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.RefreshTokenRequest;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

/** Refresh-token flow of the API's OAuth2 token URL, with its credentials kept in a store. */
public class OAuthFlow {

  private final Builder builder;

  private OAuthFlow(Builder builder) {
    this.builder = builder;
  }

  /**
   * Only builds the request: the caller executes it, and the client authentication interceptor is
   * applied when it runs.
   */
  public RefreshTokenRequest refreshTokenRequest(String refreshToken) {
    return new RefreshTokenRequest(builder.transport, builder.jsonFactory, builder.tokenUrl,
        refreshToken).setClientAuthentication(builder.clientAuthentication);
  }

  public Credential createAndStoreCredential(TokenResponse response, String userId)
      throws IOException {
    Credential credential = newCredential().setFromTokenResponse(response);
    // Needs setCredentialStore to have been called on the Builder; without it this line throws
    // NullPointerException.
    builder.credentialStore.store(userId, credential);
    return credential;
  }

  /** The stored credential of userId, or null when none is stored. */
  public Credential loadCredential(String userId) throws IOException {
    Credential credential = newCredential();
    // load fills the fresh credential only after every check passed, so a partly filled credential
    // is never returned.
    return builder.credentialStore.load(userId, credential) ? credential : null;
  }

  /**
   * Each credential carries the token URL and client authentication so the library can refresh its
   * access token with them.
   */
  private Credential newCredential() {
    return new Credential.Builder(builder.accessMethod).setTransport(builder.transport)
        .setJsonFactory(builder.jsonFactory).setTokenServerUrl(builder.tokenUrl)
        .setClientAuthentication(builder.clientAuthentication).build();
  }

  public static class Builder {
    final Credential.AccessMethod accessMethod;
    final HttpTransport transport;
    final JsonFactory jsonFactory;
    final GenericUrl tokenUrl;
    final HttpExecuteInterceptor clientAuthentication;
    CredentialStore credentialStore;

    /** clientId reaches the token URL through clientAuthentication, which carries it. */
    public Builder(Credential.AccessMethod accessMethod, HttpTransport transport,
        JsonFactory jsonFactory, GenericUrl tokenUrl, HttpExecuteInterceptor clientAuthentication,
        String clientId) {
      this.accessMethod = accessMethod;
      this.transport = transport;
      this.jsonFactory = jsonFactory;
      this.tokenUrl = tokenUrl;
      this.clientAuthentication = clientAuthentication;
    }

    public Builder setCredentialStore(CredentialStore credentialStore) {
      this.credentialStore = credentialStore;
      return this;
    }

    public OAuthFlow build() {
      return new OAuthFlow(this);
    }
  }
}
