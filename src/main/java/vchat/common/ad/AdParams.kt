/*
 * Slot id plus type code, 0 for reward and 1 for open.
 */
package vchat.common.ad

class AdParams(val adId: String, val type: Int)
