/* Stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and payment; not served here). */
package cn.uc.gamesdk.info;

/** A paid order; the stand-in never makes one, as it answers every payment unpaid. */
public class OrderInfo {
}
