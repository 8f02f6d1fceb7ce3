package com.welvevel.unicornsundeaicecream;

/**
 * Generated holder for permission names; C2D_MESSAGE is prefixed with the application id.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive messages from the Google cloud backend.
     */
    public static final String C2D_MESSAGE = "net.cooltweens.hip_hop_dance_girl.permission.C2D_MESSAGE";
  }
}
