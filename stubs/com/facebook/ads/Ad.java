// Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.facebook.ads;

public interface Ad {
}
