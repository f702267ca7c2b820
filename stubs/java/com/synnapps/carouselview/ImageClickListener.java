// Stand-in for CarouselView's ImageClickListener: told which page was clicked.
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
