/* Stand-in for a vehicle's looping sound, which the sound engine plays; the mod's audio budget only keeps instances as identities. */
package org.fenbetec.sound;

public class VehicleLoopingSoundInstance {
}
