package net.dorlevex.basketapp.listview;

// Only the parameter type of SwipeMenuCreator.create, which nothing calls.
public class SwipeMenu {
}
