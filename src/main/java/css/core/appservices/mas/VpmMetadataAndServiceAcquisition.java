/*
 * Adapts the inherited metadata and service acquisition to VPM devices by supplying a fixed
 * hardware type and no platform OID.
 */
package css.core.appservices.mas;

/**
 * Metadata and service acquisition for VPM devices.
 */
public class VpmMetadataAndServiceAcquisition extends NmaMetadataAndServiceAcquisition {

  private static final String VPM_HW_VALUE = "vpm";
  
  @Override
  protected String getDeviceHWType() {
    return VPM_HW_VALUE;
  }

  /**
   * Returns null rather than an OID string for this device type.
   */
  @Override
  String getHardwarePlatformOID() {
    return null;
  }
}
