package com.selvovia.core.model;

/**
 * A record kept per account: its user_id column holds the local id of the user it belongs to.
 */
public abstract class AbstractUserRecord extends AbstractRecord {
  private Long userId;
  private AbstractRecord user;

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  /** The user this record was read or received for, when one was attached. */
  public AbstractRecord getUser() {
    return user;
  }

  public void setUser(AbstractRecord user) {
    this.user = user;
    this.userId = user == null ? null : user.getId();
  }
}
