/*
 * Goes through a recipe's life on screen: adding it in AddRecipe, finding it under its initial in
 * the main list, viewing, editing, copying and deleting it in ViewRecipe. addAndView stores one
 * recipe and opens it, and the other tests start from there. They check the recipes table after
 * each change and refusals when a field is blank.
 */
package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RecipeTest extends AppTest
{
	/** Adds a recipe through AddRecipe and opens it from its letter group. */
	private ActivityController<ViewRecipe> addAndView()
	{
		// Group 0, child 0 starts AddRecipe.
		AddRecipe add = tap(startMain(), 0, 0, AddRecipe.class).get();
		type(add, R.id.mrecipename, "ઢોકળા");
		type(add, R.id.mrecipedesc, "ખીરું બાફવું");
		assertEquals(string(R.string.saved), menu(add, R.id.ssave));
		// A successful save clears both fields so another recipe can be typed.
		assertEquals("", text(add, R.id.mrecipename));
		assertEquals("", text(add, R.id.mrecipedesc));
		// backToMain resumes the main list, which rebuilds itself so the new initial appears as
		// group 4.
		return tap(backToMain(), 4, 0, ViewRecipe.class);
	}

	@Test
	public void addedRecipeStandsUnderItsInitialAndOpens() throws Exception
	{
		ViewRecipe view = addAndView().get();
		// The recipe name fills mmenu and its description fills mrecipe.
		assertEquals("ઢોકળા", text(view, R.id.mmenu));
		assertEquals("ખીરું બાફવું", text(view, R.id.mrecipe));
	}

	@Test
	public void blankFieldsAreRefusedAndNothingIsStored() throws Exception
	{
		AddRecipe add = tap(startMain(), 0, 0, AddRecipe.class).get();
		type(add, R.id.mrecipename, "ખમણ");
		// A name without a description is refused and stores nothing.
		assertEquals(string(R.string.blank), menu(add, R.id.ssave));
		assertEquals(0, rows("select name from recipes").length);

		ViewRecipe view = addAndView().get();
		menu(view, R.id.sedit);
		// The edit menu item starts EditRecipe, picked up from the intent ViewRecipe started.
		EditRecipe edit = next(view, EditRecipe.class).get();
		type(edit, R.id.mrecipedesc, "");
		assertEquals(string(R.string.blank), menu(edit, R.id.ssave));
		// Emptying the description in EditRecipe is refused, and the stored description stays as
		// it was.
		assertArrayEquals(new String[]{"ખીરું બાફવું"}, rows("select desc from recipes"));
	}

	@Test
	public void editedDescriptionIsStoredAndShownBackInTheRecipe() throws Exception
	{
		ActivityController<ViewRecipe> view = addAndView();
		menu(view.get(), R.id.sedit);
		EditRecipe edit = next(view.get(), EditRecipe.class).get();
		// The header shows the bedit string, and both fields arrive filled with the stored recipe.
		assertEquals(string(R.string.bedit), text(edit, R.id.txthdr1));
		assertEquals("ઢોકળા", text(edit, R.id.mrecipename));
		assertEquals("ખીરું બાફવું", text(edit, R.id.mrecipedesc));
		type(edit, R.id.mrecipedesc, "ખીરું આથવું, પછી બાફવું");
		assertEquals(string(R.string.saved), menu(edit, R.id.ssave));
		// A successful save finishes EditRecipe.
		assertTrue(edit.isFinishing());
		// ViewRecipe shows the new text only after pause and resume, so it reads the recipe again
		// when it resumes.
		assertEquals("ખીરું આથવું, પછી બાફવું", text(view.pause().resume().get(), R.id.mrecipe));
	}

	@Test
	public void deleteAsksAndOnlyOkayDeletes() throws Exception
	{
		ViewRecipe view = addAndView().get();
		menu(view, R.id.idelete);
		// The negative button keeps both the recipe and the screen.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(view.isFinishing());
		assertEquals(1, rows("select name from recipes").length);

		menu(view, R.id.idelete);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.sdeleted), ShadowToast.getTextOfLatestToast());
		assertTrue(view.isFinishing());
		assertEquals(0, rows("select name from recipes").length);
		// Deleting the only recipe removes its letter group, which leaves the four fixed groups.
		assertEquals(4, backToMain().groups.size());
	}

	@Test
	public void copyPutsTheShownDescriptionOnTheClipboard()
	{
		ViewRecipe view = addAndView().get();
		menu(view, R.id.scopy);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy places the shown description as the first item of the clip.
		assertEquals("ખીરું બાફવું", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
