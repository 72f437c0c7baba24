package net.dorlevex.basketapp.global;

// Only a field type (InstantSearchAdapter); BitmapManager does the image loading.
public class Imageloader {
}
