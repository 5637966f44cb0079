// Stand-in for com.github.denzcoskun:ImageSlideshow (not served here): told which slide was tapped.
package com.denzcoskun.imageslider.interfaces;

public interface ItemClickListener {
    void onItemSelected(int position);
}
