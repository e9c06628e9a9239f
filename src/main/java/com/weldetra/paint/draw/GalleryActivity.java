package com.weldetra.paint.draw;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * Shows the images named in the extras, one per page, in a ViewPager.
 */
public class GalleryActivity extends Activity {

	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_image);
        // Expects the extras "directory" and "images_name", which are handed straight to
        // GalleryAdapter.
        Bundle sentData = getIntent().getExtras();
        String directory = sentData.getString( "directory" );
        String[] imagesName = sentData.getStringArray( "images_name" );
        
        // Locate the ViewPager in the layout
        ViewPager scrolabbleImages = (ViewPager) findViewById(R.id.vp_gallery);
        // Pass results to the GalleryAdapter
        GalleryAdapter adapter = new GalleryAdapter( this, imagesName , directory );
        // Binds the Adapter to the ViewPager
        scrolabbleImages.setAdapter(adapter);
        
    }
	
	
}
